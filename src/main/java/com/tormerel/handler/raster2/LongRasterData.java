/*
 * Serves cell values from a long array indexed [x][y], as doubles.
 */
package com.tormerel.handler.raster2;

final class LongRasterData extends RasterData {

	private final long[][] data;

	LongRasterData(final long[][] data) {
		this.data = data;
	}

	@Override
	public double valueAt(final int x, final int y) {
		// Values beyond 2^53 in size are rounded to the nearest double.
		return data[x][y];
	}
}
