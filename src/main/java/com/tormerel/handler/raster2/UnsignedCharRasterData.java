/*
 * Serves cell values from an int array indexed [x][y], as doubles.
 */
package com.tormerel.handler.raster2;

final class UnsignedCharRasterData extends RasterData {

	private final int[][] data;

	UnsignedCharRasterData(final int[][] data) {
		this.data = data;
	}

	@Override
	public double valueAt(final int x, final int y) {
		// The values are returned just as the array holds them.
		return data[x][y];
	}
}
