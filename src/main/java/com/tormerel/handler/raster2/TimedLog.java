/*
 * Collects labels stamped with the time they were added during one request and writes them as one
 * log line. Each entry shows the milliseconds elapsed since the log was created, in the order
 * entries were added.
 */
package com.tormerel.handler.raster2;

import java.util.ArrayList;
import java.util.List;

final class TimedLog {

    private final List<TimedEntry> entries;
    private final long startTime;

    private MeasureTerrainInterpolateHandler handler;

    TimedLog(final MeasureTerrainInterpolateHandler handler) {
        this.handler = handler;
        this.entries = new ArrayList<>();
        this.startTime = System.currentTimeMillis();
    }

    final void addEntry(final String label) {
        this.entries.add(new TimedEntry(handler, label));
    }

    final void dumpLog() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Timed Log: [");

        for (final TimedEntry entry : this.entries) {
            sb.append(" { ");
            // Offsets count from the log's construction, so entries added right away show values
            // near 0.
            sb.append(entry.timestamp - startTime);
            sb.append(", ");
            sb.append(entry.label);
            sb.append(" }");
        }

        sb.append("]");
        // Output goes through the handler's context, so the handler passed at construction must
        // not be null.
        RasterLogger.log(handler.getContext(), sb.toString());
    }
}
