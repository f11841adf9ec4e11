/*
 * Serves cell values from a char array indexed [x][y], as doubles.
 */
package com.tormerel.handler.raster2;

final class CharRasterData extends RasterData {

	private final char[][] data;

	CharRasterData(final char[][] data) {
		this.data = data;
	}

	@Override
	public double valueAt(final int x, final int y) {
		// A char widens to 0..65535 and is never negative.
		return data[x][y];
	}
}
