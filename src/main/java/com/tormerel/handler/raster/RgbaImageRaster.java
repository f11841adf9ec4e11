/*
 * Adds an alpha band to RgbImageRaster and renders into an ARGB image.
 */
package com.tormerel.handler.raster;

import java.awt.image.BufferedImage;

/**
 * An RGB image with an alpha band
 */
public final class RgbaImageRaster extends RgbImageRaster
{
	private final byte[][] alpha;

	public RgbaImageRaster(GridInfo grid, byte[][] red, byte[][] green, byte[][] blue, byte[][] alpha)
	{
		super(grid, red, green, blue);
		this.alpha = alpha;
	}

	@Override
	protected int getImageType()
	{
		return BufferedImage.TYPE_INT_ARGB;
	}

	@Override
	protected int getArgb(int x, int y)
	{
		// Alpha fills the top byte, so alpha 0x80 over 0xFF0010 gives 0x80FF0010.
		return (alpha[x][y] & 0xff) << 24 | super.getArgb(x, y);
	}
}
