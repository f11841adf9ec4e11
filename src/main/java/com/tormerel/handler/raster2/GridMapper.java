/*
 * Converts between world coordinates and integer cell indices on a grid anchored at an origin.
 * Columns grow toward +X and rows grow toward -Y. Cell bounds come from the cell center plus or
 * minus half a cell, and the origin's coordinates must be Doubles for the casts to succeed.
 */
package com.tormerel.handler.raster2;

import com.tormerel.geom.coordinate.ICoordinate;

/*
 * Maps world coordinates to grid cell indices relative to an origin, and cell indices back to world coordinates.
 */
public final class GridMapper {

	private final GridSpec cellSize;
	private final ICoordinate origin;

	public GridMapper(final ICoordinate origin, final GridSpec cellSize) {
		this.cellSize = cellSize;
		this.origin = origin;
	}

	public final int columnIndex(final double worldX) {
		// Floor, not truncation, puts points left of the origin into negative columns: with origin
		// x 100 and cell width 10, x 95 gives floor(-0.5) = -1.
		return (int) Math.floor((worldX - (Double) origin.getX()) / cellSize.getCellWidth());
	}

	public final int rowIndex(final double worldY) {
		// The subtraction is reversed against columns, so a point 25 below an origin with cell
		// height 10 lands in row 2.
		return (int) Math.floor(((Double) origin.getY() - worldY) / cellSize.getCellHeight());
	}

	public final double cellCenterX(final int ix) {
		return (Double) origin.getX() + (ix + 0.5) * cellSize.getCellWidth();
	}

	public final double cellCenterY(final int iy) {
		return (Double) origin.getY() - (iy + 0.5) * cellSize.getCellHeight();
	}

	public final double cellMinX(final int ix) {
		return cellCenterX(ix) - cellSize.getCellWidth() / 2.0;
	}

	public final double cellMaxX(final int ix) {
		return cellCenterX(ix) + cellSize.getCellWidth() / 2.0;
	}

	// iy increases downward from the origin
	public final double cellMinY(final int iy) {
		return cellCenterY(iy) - cellSize.getCellHeight() / 2.0;
	}

	public final double cellMaxY(final int iy) {
		return cellCenterY(iy) + cellSize.getCellHeight() / 2.0;
	}
}
