package com.tormerel.handler.raster;

import java.awt.image.BufferedImage;

/**
 * An image placed on a grid
 */
public interface ImageRaster extends GridInfo
{
	/**
	 * One pixel per grid cell: width by height pixels.
	 */
	BufferedImage render();
}
