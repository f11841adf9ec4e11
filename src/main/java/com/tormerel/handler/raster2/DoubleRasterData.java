/*
 * Serves cell values from a double array indexed [x][y], unchanged.
 */
package com.tormerel.handler.raster2;

final class DoubleRasterData extends RasterData {

	private final double[][] data;

	DoubleRasterData(final double[][] data) {
		this.data = data;
	}

	@Override
	public double valueAt(final int x, final int y) {
		// NaN and infinite values are passed through as they are.
		return data[x][y];
	}
}
