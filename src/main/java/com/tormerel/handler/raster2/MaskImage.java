/*
 * Builds a mask of where a geometry lies inside a grid-aligned tile. The map server draws the
 * geometry as a solid-filled polygon over the tile extent, and the exported picture is decoded
 * into a BufferedImage. render sizes the image from the tile envelope's aspect ratio, sets up the
 * extent, fill symbol, image settings and map description, then exports and decodes.
 * forEachOpaquePixel then feeds the raster value under each fully opaque pixel into an
 * accumulator. The scale factors fixed at construction link image pixels back to cell indices.
 */
package com.tormerel.handler.raster2;

import com.esri.arcgis.carto.GraphicElements;
import com.esri.arcgis.carto.IElement;
import com.esri.arcgis.carto.IFillShapeElement;
import com.esri.arcgis.carto.IGraphicElement;
import com.esri.arcgis.carto.IGraphicElements;
import com.esri.arcgis.carto.IImageDescription;
import com.esri.arcgis.carto.IImageDisplay;
import com.esri.arcgis.carto.IImageType;
import com.esri.arcgis.carto.IMapArea;
import com.esri.arcgis.carto.IMapDescription;
import com.esri.arcgis.carto.IMapExtent;
import com.esri.arcgis.carto.IMapImage;
import com.esri.arcgis.carto.IMapServer;
import com.esri.arcgis.carto.IMapServerInfo;
import com.esri.arcgis.carto.IPolygonElement;
import com.esri.arcgis.carto.ImageDescription;
import com.esri.arcgis.carto.ImageDisplay;
import com.esri.arcgis.carto.ImageType;
import com.esri.arcgis.carto.MapExtent;
import com.esri.arcgis.carto.PolygonElement;
import com.esri.arcgis.display.IRgbColor;
import com.esri.arcgis.display.ISimpleFillSymbol;
import com.esri.arcgis.display.RgbColor;
import com.esri.arcgis.display.SimpleFillSymbol;
import com.esri.arcgis.geometry.Envelope;
import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.IGeometry3;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.converter.Converters;
import com.tormerel.geom.EnvelopeSyn;
import com.tormerel.handler.ISoeContext;
import com.tormerel.handler.raster.sink.DataAccumulator;
import com.tormerel.log.ELogCode;
import com.tormerel.unit.resolution.Resolutions;
import com.tormerel.util.SoeSonarSootherUtil;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Instances are created only through render, so the image and its scale factors always describe
 * the same cell range.
 */
final class MaskImage {

	/**
	 * Image pixels per grid column and per grid row; for example, a 900-pixel-wide image over 300
	 * columns gives scaleX 3.
	 */
	private final double scaleX;
	private final double scaleY;
	private final BufferedImage image;

	private MaskImage(final CellRange grid, final BufferedImage image) {
		final int width = image.getWidth(), height = image.getHeight();

		// Double division keeps a fractional scale when the image size is not a whole multiple of
		// the cell count.
		scaleX = width / (double) grid.getWidth();
		scaleY = height / (double) grid.getHeight();

		this.image = image;
	}

	/**
	 * Renders the geometry server-side into a mask image covering the tile envelope.
	 */
	public static MaskImage render(final ISoeContext context, final Type_Geometry geometry, final TileGrid tileGrid) {
		// Determine what size mask image to request to preserve both aspect ratio and image quality of large extents.
		int dimWidth, dimHeight;

		int baseSize;
		final Dimension dimension;
		double envWidth, envHeight;
		int gridWidth, gridHeight;

		envWidth = tileGrid.getEnvelope().getWidth();
		envHeight = tileGrid.getEnvelope().getHeight();
		gridWidth = tileGrid.getGrid().getWidth();
		gridHeight = tileGrid.getGrid().getHeight();
		// The longer envelope side gets the base size and the other side follows the envelope's
		// proportions, so the mask keeps the tile's shape.
		if (envWidth >= envHeight) {
			// Below 1024 cells, integer division yields the largest multiple of the cell count not
			// above 1024: 300 columns give 300 * (1024 / 300) = 300 * 3 = 900, so each cell spans
			// a whole number of pixels along that side.
			baseSize = gridWidth >= 1024 ? gridWidth : gridWidth * (1024 / gridWidth);
			dimWidth = baseSize;
			// The short side is scaled and rounded; 900 pixels wide over a 2000 by 1000 envelope
			// gives 450 pixels high.
			dimHeight = (int) Math.round(((double) dimWidth * envHeight) / envWidth);
		} else {
			baseSize = gridHeight >= 1024 ? gridHeight : gridHeight * (1024 / gridHeight);
			dimHeight = baseSize;
			dimWidth = (int) Math.round(((double) dimHeight * envWidth) / envHeight);
		}
		dimension = new Dimension(dimWidth, dimHeight);
		// Convert the geometry to AGS and create the mask server-side
		RasterLogger.log(context, "Request_MeasureTerrainStatistics, got mask Dimensions (maskWidth: " + dimension.width
				+ ", maskHeight: " + dimension.height + "), converting geometry to AGS...");
		final IGeometry3 agsGeometry = Converters.toGeometry(geometry, context);

		RasterLogger.log(context, "Request_MeasureTerrainStatistics, got geometry, setting up mask export...");
		final IMapExtent agsExtent;
		{
			// The export extent is the grid-snapped tile envelope, so the image spans exactly the
			// cells of the range and the pixel-to-cell scaling in forEachOpaquePixel holds.
			final IEnvelope envelope = (IEnvelope) context.createObject(IEnvelope.class, Envelope.class);
			
			envelope.setXMin((Double) tileGrid.getEnvelope().getMin().getX());
			envelope.setYMin((Double) tileGrid.getEnvelope().getMin().getY());
			envelope.setXMax((Double) tileGrid.getEnvelope().getMax().getX());
			envelope.setYMax((Double) tileGrid.getEnvelope().getMax().getY());
			
			final IMapExtent mapExtent = (IMapExtent) context.createObject(IMapExtent.class, MapExtent.class);
			mapExtent.setExtent(envelope);
			agsExtent = mapExtent;
		}
		// The hosting server object must be a map server, or this cast throws ClassCastException.
		final IMapServer mapServerObject = (IMapServer) context.getServerObject();

		// Configure geometry graphics options
		final IPolygonElement polygonElement;
		{
			// Create opaque fill symbol
			final IRgbColor rgbColor = (IRgbColor) context.createObject(IRgbColor.class, RgbColor.class);
			// Only pixel alpha is read later, so the fill's hue has no effect on which pixels
			// count.
			rgbColor.setNullColor(false);
			rgbColor.setRGB(16711680);

			final ISimpleFillSymbol simpleFillSymbol = (ISimpleFillSymbol) context.createObject(
					ISimpleFillSymbol.class, SimpleFillSymbol.class);
			simpleFillSymbol.setStyle(0);
			simpleFillSymbol.setOutline(null);
			simpleFillSymbol.setColor(rgbColor);

			// Create polygon element with the geometry and set symbol
			final IPolygonElement polygon = (IPolygonElement) context.createObject(IPolygonElement.class,
					PolygonElement.class);
			((IElement) polygon).setGeometry(agsGeometry);
			((IFillShapeElement) polygon).setSymbol(simpleFillSymbol);
			polygonElement = polygon;
		}

		// Configure MapServer request options
		final IImageDescription imageDescription;
		{
			final IImageDisplay imageDisplay;
			{
				final IImageDisplay display = (IImageDisplay) context.createObject(IImageDisplay.class,
						ImageDisplay.class);
				// The width and height set the exported image to the pixel size computed above,
				// which the constructor's scale factors depend on.
				display.setDeviceResolution(Resolutions.LOW.getDpiValue());
				display.setWidth(dimension.width);
				display.setHeight(dimension.height);
				imageDisplay = display;
			}

			final IImageType imageType;
			{
				final IImageType type = (IImageType) context.createObject(IImageType.class, ImageType.class);
				type.setReturnType(1);
				type.setFormat(5);
				imageType = type;
			}

			final IImageDescription description = (IImageDescription) context.createObject(IImageDescription.class,
					ImageDescription.class);
			description.setType(imageType);
			description.setDisplay(imageDisplay);
			imageDescription = description;
		}

		// Configure the default map description with the graphics object only
		RasterLogger.log(context, "Request_MeasureTerrainStatistics, fetching default map description...");
		final IMapDescription mapDescription;
		{
			final IMapServerInfo serverInfo = mapServerObject.getServerInfo(mapServerObject.getDefaultMapName());
			final IMapDescription description = serverInfo.getDefaultMapDescription();
			description.setMapArea((IMapArea) agsExtent);
			// Making the background color transparent leaves empty map areas with alpha below 255,
			// so only pixels covered by the polygon stay fully opaque.
			description.setTransparentColor(serverInfo.getBackgroundColor());
			description.getLayerDescriptions().removeAll();
			final IGraphicElements graphicElements = (IGraphicElements)
					context.createObject(IGraphicElements.class, GraphicElements.class);
			graphicElements.add((IGraphicElement) polygonElement);
			description.setCustomGraphics(graphicElements);
			mapDescription = description;
		}

		// Export image mask
		RasterLogger.log(context, "Request_MeasureTerrainStatistics, set up complete, exporting mask...");
		// The server returns encoded image bytes as MIME data, and decodeImage turns them into
		// pixels.
		final IMapImage mapImage = mapServerObject.exportMapImage(mapDescription, imageDescription);
		final BufferedImage maskImage = decodeImage(context, mapImage);

		// Scale factors are taken against the cell range, not the envelope, because pixels must be
		// mapped back to raster indices.
		return new MaskImage(tileGrid.getGrid(), maskImage);
	}

	/**
	 * Reads all pixels in one bulk getRGB call as packed ARGB ints in row-major order, then visits
	 * them column by column. A value is accepted once per opaque pixel, not once per cell. With
	 * scaleX 3 and scaleY 3, a fully covered cell contributes its value nine times, so cells are
	 * weighted by covered pixels.
	 */
	public final void forEachOpaquePixel(final DataAccumulator accumulator, final RasterData rasterData) {
		final int width = image.getWidth();
		final int height = image.getHeight();

		final int[] rgbValues = new int[width * height];
		image.getRGB(0, 0, width, height, rgbValues, 0, width);

		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; ++y) {
				// With a scansize of width, the pixel at (x, y) sits at x + y * width.
				final int rgb = rgbValues[x + (y * width)];
				// The unsigned shift isolates the top byte as alpha in 0..255 without sign
				// extension, and any pixel below full opacity is skipped.
				final int alpha = rgb >>> 24;
				if (alpha != 255) {
					continue;
				}

				// Truncating pixel / scale picks the cell under the pixel; with scaleX 3, pixel x
				// 7 maps to column 2.
				final int sourceX = (int) (x / scaleX);
				final int sourceY = (int) (y / scaleY);

				accumulator.accept(rasterData.valueAt(sourceX, sourceY));
			}
		}
	}

	/**
	 * Decodes the exported bytes with ImageIO. An IOException is rethrown unchanged, unwrapped.
	 * Running out of memory while decoding becomes the context's unchecked exception with the
	 * memory error code and the error's message.
	 */
	private static BufferedImage decodeImage(final ISoeContext context, final IMapImage mapImage) {
		BufferedImage maskImage;
		try (BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(mapImage.getMimeData()))) {
			maskImage = ImageIO.read(bis);
		} catch (final IOException e) {
			throw rethrow(e);
		} catch (final OutOfMemoryError e) {
			SoeSonarSootherUtil.forgetException(e);
			throw context.getUncheckedException(null, ELogCode.ERROR_MEMORY,
					"Failed to create mask image, cause: %s", e.getMessage());
		}

		return maskImage;
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
