/*
 * Describes a raster grid of width by height cells spanning from origin to corner. The extent is
 * computed once in the constructor, and each cell size is that extent divided by the cell count.
 */
package com.tormerel.handler.raster;

import com.tormerel.geom.coordinate.ICoordinate;

public final class Grid implements GridInfo
{
	private final int width;
	private final int height;
	private final ICoordinate origin;
	private final ICoordinate corner;
	private final double extentWidth;
	private final double extentHeight;
	
	Grid(int width, int height, ICoordinate origin, ICoordinate corner)
	{
		this.width = width;
		this.height = height;
		this.origin = origin;
		this.corner = corner;
		
		// Coordinates are read as Double. The extent is negative if the corner lies left of or
		// below the origin.
		this.extentWidth = (Double) this.corner.getX() - (Double) this.origin.getX();
		this.extentHeight = (Double) this.corner.getY() - (Double) this.origin.getY();
	}
	
	@Override
	public final int getWidth()
	{
		return this.width;
	}

	@Override
	public final int getHeight()
	{
		return this.height;
	}

	@Override
	public final ICoordinate getOrigin()
	{
		return this.origin;
	}

	@Override
	public final ICoordinate getCorner()
	{
		return this.corner;
	}

	@Override
	public final double getCellWidth()
	{
		// For example, an extent of 100 over a width of 50 gives 2.0. A width of 0 gives Infinity,
		// or NaN when the extent is also 0, rather than an exception.
		return this.extentWidth / this.width;
	}

	@Override
	public final double getCellHeight()
	{
		// Computed the same way as the cell width, along y.
		return this.extentHeight / this.height;
	}
}
