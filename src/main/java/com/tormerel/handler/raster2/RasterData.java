/*
 * Wraps a two-dimensional primitive array of any numeric element type behind one double-valued
 * accessor indexed by x and y. create picks the wrapper from the array's runtime class, and the
 * raw data type matters only for bytes.
 */
package com.tormerel.handler.raster2;

/**
 * Typed access to a two-dimensional raw data array.
 */
abstract class RasterData {

	public abstract double valueAt(int x, int y);

	/** Create a RasterData instance by casting Object to correct array/primitive type. */
	public static RasterData create(final Object rawData, final RawDataType elevationType) {
		final String classString = rawData.getClass().toString();

		if (classString.endsWith("B")) {
			final byte[][] b = (byte[][]) rawData;
			// Under UCHAR the bytes are copied into a new int array so that a stored -1 reads as
			// 255. Each row keeps its own length, so ragged arrays keep their shape.
			if (elevationType == RawDataType.UCHAR) {
				// Widen unsigned bytes to int, 0xff -> 255
				int[][] integerRawData = new int[b.length][];
				for (int i = 0; i < b.length; i++) {
					integerRawData[i] = new int[b[i].length];
					for (int j = 0; j < b[i].length; j++) {
						integerRawData[i][j] = b[i][j] & 0xff;
					}
				}
				return new UnsignedCharRasterData(integerRawData);
			}
			return new ByteRasterData(b);
		} else if (classString.endsWith("C")) {
			char[][] c = (char[][]) rawData;
			return new CharRasterData(c);
		} else if (classString.endsWith("S")) {
			short[][] s = (short[][]) rawData;
			return new ShortRasterData(s);
		} else if (classString.endsWith("I")) {
			int[][] i = (int[][]) rawData;
			return new IntRasterData(i);
		} else if (classString.endsWith("J")) {
			long[][] l = (long[][]) rawData;
			return new LongRasterData(l);
		} else if (classString.endsWith("F")) {
			float[][] f = (float[][]) rawData;
			return new FloatRasterData(f);
		} else if (classString.endsWith("D")) {
			double[][] d = (double[][]) rawData;
			return new DoubleRasterData(d);
		}

		// Object arrays and other classes end in a character outside the checked letters, such as
		// ";", and land here.
		throw new RuntimeException(
				"failed to parse rawData, invalid class char (classString: " + classString + ")");
	}
}
