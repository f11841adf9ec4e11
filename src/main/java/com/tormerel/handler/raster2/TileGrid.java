package com.tormerel.handler.raster2;

import com.tormerel.geom.EnvelopeSyn;
import com.tormerel.geom.coordinate.Coordinate;
import com.tormerel.geom.coordinate.ICoordinate;
import com.tormerel.geom.pointcoll.IPointColl;

/*
 * Envelope of a geometry snapped to the grid, together with the covered cell range.
 */
public final class TileGrid {

	/**
	 * Holds the grid-aligned envelope, not the geometry's own envelope.
	 */
	private final EnvelopeSyn envelope; // NOSONAR
	private final CellRange grid;

	private TileGrid(final EnvelopeSyn tileEnvelope, final CellRange grid) {
		this.envelope = tileEnvelope;
		this.grid = grid;
	}

	/**
	 * Calculates the grid cell indices (columns{min,max}, rows{min,max}) of the geometry's envelope, then creates a new
	 * EnvelopeSyn object representing the envelope aligned to the grid cell boundaries.
	 */
	public static TileGrid create(final IPointColl geometry, final GridMapper indexCalculator) {
		// Builds the tile from the geometry's envelope. Rows grow downward, so maxY gives the
		// start row and minY the end row.
		requireNonNull(geometry, "geometry must not be null");
		requireNonNull(indexCalculator, "indexCalculator must not be null");

		final EnvelopeSyn envelope = geometry.getEnvelope();

		final double minX = (Double) envelope.getMin().getX();
		final double maxY = (Double) envelope.getMax().getY();
		final double maxX = (Double) envelope.getMax().getX();
		final double minY = (Double) envelope.getMin().getY();

		// Indices come from floor, so a coordinate exactly on a cell's right or bottom edge falls
		// into the next cell, making the range one cell larger.
		final int startCol = indexCalculator.columnIndex(minX);
		final int startRow = indexCalculator.rowIndex(maxY);
		final int endCol = indexCalculator.columnIndex(maxX);
		final int endRow = indexCalculator.rowIndex(minY);

		final CellRange grid = new CellRange(startCol, endCol, startRow, endRow);

		// "Snap" the tileEnvelope to the grid by recreating an EnvelopeSyn using grid cell boundaries
		final double alignedMinX = indexCalculator.cellMinX(startCol);
		final double alignedMaxY = indexCalculator.cellMaxY(startRow);
		final double alignedMaxX = indexCalculator.cellMaxX(endCol);
		final double alignedMinY = indexCalculator.cellMinY(endRow);

		final ICoordinate alignedMin = Coordinate.xy(alignedMinX, alignedMinY);
		final ICoordinate alignedMax = Coordinate.xy(alignedMaxX, alignedMaxY);

		// The spatial reference of the original envelope is kept.
		@SuppressWarnings("deprecation")
		EnvelopeSyn alignedEnvelope = new EnvelopeSyn(alignedMin, alignedMax, envelope.getSpatialReference());
		return new TileGrid(alignedEnvelope, grid);
	}

	public final EnvelopeSyn getEnvelope() {
		return envelope;
	}

	public final CellRange getGrid() {
		return grid;
	}

	/** Same as Guava Preconditions.checkNotNull */
	private static void requireNonNull(final Object input, final String message) {
		if (input == null) {
			throw new NullPointerException(message);
		}
	}
}
