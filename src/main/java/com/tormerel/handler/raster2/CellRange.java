/*
 * Holds the column and row bounds of a block of grid cells. Width and height count both ends, so a
 * minimum of 3 and a maximum of 5 give 3.
 */
package com.tormerel.handler.raster2;

/**
 * Inclusive range of grid columns and rows.
 */
public final class CellRange {

	private final int minRow, maxRow;
	private final int minCol, maxCol;

	public CellRange(final int minCol, final int maxCol, final int minRow, final int maxRow) {
		this.minCol = minCol;
		this.maxCol = maxCol;
		this.minRow = minRow;
		this.maxRow = maxRow;
	}

	public final int getMinRow() {
		return minRow;
	}

	public final int getMinCol() {
		return minCol;
	}

	public final int getWidth() {
		return maxCol - minCol + 1;
	}

	public final int getHeight() {
		return maxRow - minRow + 1;
	}
}
