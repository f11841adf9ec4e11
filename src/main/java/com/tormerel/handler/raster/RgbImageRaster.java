/*
 * Renders three byte bands into a BufferedImage with the grid size of the GridInfo it wraps. It
 * delegates every grid property to that GridInfo. Subclasses change only the image type and the
 * packing of each pixel through the two protected hooks.
 */
package com.tormerel.handler.raster;

import com.tormerel.geom.coordinate.ICoordinate;

import java.awt.image.BufferedImage;

/**
 * An image of red, green and blue bands of unsigned bytes, each indexed [column][row]
 */
public class RgbImageRaster implements ImageRaster
{
	private final GridInfo grid;
	private final byte[][] red;
	private final byte[][] green;
	private final byte[][] blue;

	public RgbImageRaster(GridInfo grid, byte[][] red, byte[][] green, byte[][] blue)
	{
		this.grid = grid;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	protected int getImageType()
	{
		return BufferedImage.TYPE_INT_RGB;
	}

	/**
	 * Masking with 0xff turns each signed byte into 0..255 before shifting. For example, red -1,
	 * green 0 and blue 16 give 0xFF0010.
	 */
	protected int getArgb(int x, int y)
	{
		return (red[x][y] & 0xff) << 16 | (green[x][y] & 0xff) << 8 | blue[x][y] & 0xff;
	}

	@Override
	public final BufferedImage render()
	{
		// Each band must hold at least width columns of height rows, or the loops run out of the
		// arrays.
		final BufferedImage image = new BufferedImage(getWidth(), getHeight(), getImageType());
		for (int x = 0; x < getWidth(); x++)
		{
			for (int y = 0; y < getHeight(); y++)
			{
				// Band row y becomes image row y, so row 0 is drawn at the top of the image.
				image.setRGB(x, y, getArgb(x, y));
			}
		}
		return image;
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
	public final ICoordinate getOrigin()
	{
		return grid.getOrigin();
	}

	@Override
	public final ICoordinate getCorner()
	{
		return grid.getCorner();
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
}
