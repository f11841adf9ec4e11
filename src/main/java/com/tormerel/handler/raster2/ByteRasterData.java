/*
 * Serves cell values from a byte array indexed [x][y], as doubles.
 */
package com.tormerel.handler.raster2;

final class ByteRasterData extends RasterData {

	private final byte[][] data;

	ByteRasterData(final byte[][] data) {
		this.data = data;
	}

	@Override
	public double valueAt(final int x, final int y) {
		// Bytes are signed, so values range from -128 to 127.
		return data[x][y];
	}
}
