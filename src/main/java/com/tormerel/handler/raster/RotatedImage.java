/*
 * Renders a source image rotated about a map coordinate into a width by height ARGB image, with
 * that coordinate placed at the image centre. Width and height belong to this view, but cell size,
 * origin and corner come from the source. The source is rendered again on each call to render.
 */
package com.tormerel.handler.raster;

import com.tormerel.geom.coordinate.ICoordinate;
import com.tormerel.unit.IAngle;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public final class RotatedImage implements ImageRaster
{
	private final ImageRaster source;
	private final ICoordinate center;
	private final IAngle rotation;
	private final int width;
	private final int height;
	
	RotatedImage(ImageRaster source, ICoordinate center, IAngle rotation, int width, int height)
	{
		this.source = source;
		this.center = center;
		this.rotation = rotation;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public final BufferedImage render()
	{
		// dx and dy give the centre's pixel position in the source image, x from its left edge and
		// y down from its top edge. For example, origin x 0, centre x 50 and cell width 0.5 give
		// dx 100.
		final double dx = ((Double) this.center.getX() - (Double) this.source.getOrigin().getX()) / this.source.getCellWidth();
		final double dy = ((Double) this.source.getCorner().getY() - (Double) this.center.getY()) / this.source.getCellHeight();
		
		final BufferedImage rotatedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D graphics2d = rotatedImage.createGraphics();
		graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		// Drawn points take these steps in reverse order: shift the centre to 0,0, rotate, then
		// move it to the middle of the output.
		final AffineTransform tx = new AffineTransform();
		tx.translate(this.width / 2.0, this.height / 2.0);
		// In image space, where y points down, a positive angle turns clockwise, so the negation
		// turns the picture counterclockwise for a positive rotation.
		tx.rotate(-this.rotation.getRadianValue());
		tx.translate(-dx, -dy);
		
		graphics2d.setTransform(tx);
		// Output pixels the rotated source does not cover keep the ARGB image's initial
		// transparent zero value.
		graphics2d.drawImage(this.source.render(), null, 0, 0);
		graphics2d.dispose();
		
		return rotatedImage;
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
	public final double getCellWidth()
	{
		return this.source.getCellWidth();
	}

	@Override
	public final double getCellHeight()
	{
		return this.source.getCellHeight();
	}

	@Override
	public final ICoordinate getOrigin()
	{
		return this.source.getOrigin();
	}

	@Override
	public final ICoordinate getCorner()
	{
		return this.source.getCorner();
	}

}
