package com.tormerel.handler.raster2;

final class ShortRasterData extends RasterData {

	private final short[][] data;

	ShortRasterData(final short[][] data) {
		this.data = data;
	}

	@Override
	public double valueAt(final int x, final int y) {
		// Shorts keep their sign: -32768 to 32767.
		return data[x][y];
	}
}
