/*
 * Renders the source into a new image sized to the target grid, placing and stretching it by how
 * their map extents and cell sizes relate. The source is rendered again on each call. Its
 * georeferencing getters report the grid, not the source.
 */
package com.tormerel.handler.raster;

import com.tormerel.geom.coordinate.ICoordinate;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Scales the source image onto the given grid.
 */
public final class ScaledImage implements ImageRaster
{
	private final ImageRaster source;
	private final GridInfo grid;
	
	ScaledImage(ImageRaster source, GridInfo grid)
	{
		this.source = source;
		this.grid = grid;
	}

	@Override
	public final BufferedImage render()
	{
		final BufferedImage sourceImage = source.render();
		// The output uses the source image's type; a TYPE_CUSTOM source makes this constructor
		// throw IllegalArgumentException.
		final BufferedImage scaledImage = new BufferedImage(grid.getWidth(), grid.getHeight(), sourceImage.getType());
		final Graphics2D graphics2d = scaledImage.createGraphics();
		graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		
		// dx and dy are the source's top-left position in grid pixels, and sx and sy are the ratio
		// of source cell size to grid cell size. For example, source origin x 10, grid origin x 0
		// and grid cell 2 give dx 5, and a source cell of 1 gives sx 0.5.
		final double dx = ((Double) source.getOrigin().getX() - (Double) grid.getOrigin().getX()) / grid.getCellWidth();
		final double dy = ((Double) grid.getCorner().getY() - (Double) source.getCorner().getY()) / grid.getCellHeight();
		final double sx = source.getCellWidth() / grid.getCellWidth();
		final double sy = source.getCellHeight() / grid.getCellHeight();

		final AffineTransform tx = new AffineTransform();
		// Drawn points are scaled first and then translated, the reverse of the call order.
		tx.translate(dx, dy);
		tx.scale(sx, sy);

		graphics2d.setTransform(tx);
		graphics2d.drawImage(sourceImage, null, 0, 0);
		graphics2d.dispose();
		
		return scaledImage;
	}
	
	@Override
	public final int getWidth()
	{
		return grid.getWidth();
	}

	@Override
	public final int getHeight()
	{
		return grid.getHeight();
	}

	@Override
	public final double getCellWidth()
	{
		return grid.getCellWidth();
	}

	@Override
	public final double getCellHeight()
	{
		return grid.getCellHeight();
	}

	@Override
	public final ICoordinate getOrigin()
	{
		return grid.getOrigin();
	}

	@Override
	public final ICoordinate getCorner()
	{
		return grid.getCorner();
	}
}
