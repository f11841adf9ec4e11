/*
 * Holds one label for a TimedLog, stamped with the wall-clock time in milliseconds when the entry
 * was created.
 */
package com.tormerel.handler.raster2;

final class TimedEntry {

    final long timestamp;
    final String label;

    private MeasureTerrainInterpolateHandler handler;

    TimedEntry(final MeasureTerrainInterpolateHandler handler, final String label) {
        this.handler = handler;
        this.timestamp = System.currentTimeMillis();
        this.label = label;
    }
}
