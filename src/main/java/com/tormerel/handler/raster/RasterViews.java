/*
 * Static entry points that build ImageRaster views. sampleRaster reads the block of an IRaster
 * that a target grid covers and wraps its colour bands as an RGB or RGBA image on that grid. The
 * other two methods only construct rotated and scaled wrappers around an existing image.
 */
package com.tormerel.handler.raster;

import com.esri.arcgis.datasourcesraster.IPixelBlock3;
import com.esri.arcgis.geodatabase.IPixelBlock;
import com.esri.arcgis.geodatabase.IPnt;
import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geodatabase.Pnt;
import com.tormerel.geom.coordinate.ICoordinate;
import com.tormerel.handler.ISoeContext;
import com.tormerel.unit.IAngle;

public final class RasterViews
{
	
	public final static RotatedImage createRotatedImage(final ImageRaster source, final ICoordinate center, final IAngle rotation, final int width,
			final int height)
	{
		return new RotatedImage(source, center, rotation, width, height);
	}

	public final static ScaledImage createScaledImage(final ImageRaster source, final GridInfo grid)
	{
		return new ScaledImage(source, grid);
	}

	public final static ImageRaster sampleRaster(final IRaster raster, final GridInfo newGrid, final ISoeContext context)
	{
		final GridInfo grid = Grids.gridFromRaster(raster);

		// Offsets count whole cells of newGrid: x from the raster's left edge, y down from its top
		// edge. For example, origins at x 100 and 110 with a cell width of 2 give sampleX 5. This
		// is a pixel offset into the raster when both grids share a cell size.
		final int sampleX = (int) Math.round((((Double) newGrid.getOrigin().getX()) - ((Double) grid.getOrigin().getX())) / newGrid.getCellWidth());
		final int sampleY = (int) Math.round((((Double) grid.getCorner().getY()) - ((Double) newGrid.getCorner().getY())) / newGrid.getCellHeight());

		final IPnt size = (IPnt) context.createObject(IPnt.class, Pnt.class);
		size.setCoords(newGrid.getWidth(), newGrid.getHeight());

		// The block has exactly newGrid's width and height, so the bands below match the new grid.
		final IPixelBlock block = raster.createPixelBlock(size);
		final IPixelBlock3 pixelBlock = (IPixelBlock3) block;
		final IPnt offset = (IPnt) context.createObject(IPnt.class, Pnt.class);
		offset.setCoords(sampleX, sampleY);

		raster.read(offset, block);

		// Planes 0 to 2 are taken as red, green and blue byte bands.
		final byte[][] redBand = (byte[][]) pixelBlock.getPixelData(0);
		final byte[][] greenBand = (byte[][]) pixelBlock.getPixelData(1);
		final byte[][] blueBand = (byte[][]) pixelBlock.getPixelData(2);
		// Only a fourth plane is read as alpha; any planes beyond it are ignored.
		if (pixelBlock.getPlanes() > 3)
		{
			final byte[][] alphaBand = (byte[][]) pixelBlock.getPixelData(3);
			return new RgbaImageRaster(newGrid, redBand, greenBand, blueBand, alphaBand);
		}

		return new RgbImageRaster(newGrid, redBand, greenBand, blueBand);
	}
}
