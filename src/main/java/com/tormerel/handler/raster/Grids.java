/*
 * Factory methods for Grid, whose constructor is package-private. A grid is built either from
 * explicit bounds or from a raster's pixel size and extent.
 */
package com.tormerel.handler.raster;

import com.esri.arcgis.datasourcesraster.IRasterPropsProxy;
import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geometry.IEnvelope;
import com.tormerel.geom.coordinate.Coordinate;

public final class Grids
{
	
	public final static Grid createGrid(final int width, final int height, final double x0, final double y0, final double x1, final double y1)
	{
		return new Grid(width, height, Coordinate.xy(x0, y0), Coordinate.xy(x1, y1));
	}

	public final static Grid gridFromRaster(final IRaster raster)
	{
		// The raster's minimum x and y become the grid origin and its maximum x and y the corner.
		final IRasterPropsProxy rasterProps = new IRasterPropsProxy(raster);
		final IEnvelope extent = rasterProps.getExtent();
		final double x0 = extent.getXMin();
		final double y0 = extent.getYMin();
		final double x1 = extent.getXMax();
		final double y1 = extent.getYMax();
		
		return new Grid(rasterProps.getWidth(), rasterProps.getHeight(), Coordinate.xy(x0, y0), Coordinate.xy(x1, y1));
	}
}
