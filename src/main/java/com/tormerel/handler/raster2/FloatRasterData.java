/*
 * Serves cell values from a float array indexed [x][y], as doubles.
 */
package com.tormerel.handler.raster2;

final class FloatRasterData extends RasterData {

	private final float[][] data;

	FloatRasterData(final float[][] data) {
		this.data = data;
	}

	@Override
	public double valueAt(final int x, final int y) {
		// Widening to double keeps each float value exactly.
		return data[x][y];
	}
}
