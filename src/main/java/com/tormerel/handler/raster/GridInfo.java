package com.tormerel.handler.raster;

import com.tormerel.geom.coordinate.ICoordinate;

/**
 * A north-up grid of cells: its size in cells, its lower-left origin and upper-right corner
 */
public interface GridInfo
{
	/**
	 * Width counts columns along x, height rows along y.
	 */
	int getWidth();

	int getHeight();

	ICoordinate getOrigin();

	ICoordinate getCorner();

	double getCellWidth();

	double getCellHeight();
}
