/*
 * Converts marker symbols between ArcObjects objects and symbol beans in both directions.
 * toEsriMarkerSymbol picks a path by bean subclass: simple and picture beans go to Converters, and
 * multi-layer beans are rebuilt layer by layer. toTypeSymbol picks a path by ArcObjects interface,
 * and character-marker symbols, alone or as layers, become one PNG picture-marker bean through
 * rasterizeLayers. rasterizeLayers measures the layers, renders each twice through exportSymbol
 * into temporary files under the output base path, and composites the results. Exceptions leave
 * through reverseError or forwardError.
 */
package com.tormerel.converter;

import com.esri.arcgis.display.ICharacterMarkerSymbol;
import com.esri.arcgis.display.IColor;
import com.esri.arcgis.display.IDisplay;
import com.esri.arcgis.display.IMarkerSymbol;
import com.esri.arcgis.display.IMultiLayerMarkerSymbol;
import com.esri.arcgis.display.IPictureMarkerSymbol;
import com.esri.arcgis.display.ISimpleMarkerSymbol;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.display.MultiLayerMarkerSymbol;
import com.esri.arcgis.display.SimpleDisplay;
import com.esri.arcgis.geometry.Envelope;
import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.IPoint;
import com.esri.arcgis.geometry.IPolygon;
import com.esri.arcgis.geometry.Point;
import com.esri.arcgis.geometry.Polygon;
import com.esri.arcgis.output.ExportPNG;
import com.esri.arcgis.output.IExport;
import com.esri.arcgis.output.IExportImage;
import com.esri.arcgis.output.IExportPNG;
import com.tormerel.archive.FileResource;
import com.tormerel.comm.beans.esri.Enum_Symbol_Type;
import com.tormerel.comm.beans.esri.Type_Symbol;
import com.tormerel.comm.beans.esri.Type_Symbol_Pms;
import com.tormerel.comm.beans.esri.Type_Symbol_Sms;
import com.tormerel.comm.beans.ssc.Type_Symbol_Multilayer;
import com.tormerel.comm.image.EImageFormat;
import com.tormerel.data.sync.ImageFileWriter;
import com.tormerel.data.sync.OutputDirectories;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;
import com.tormerel.util.DynamicLayerUtil;
import com.tormerel.util.StringUtil;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

class MarkerSymbolConverter extends TypedConverter {

	MarkerSymbolConverter() {
		super(IMarkerSymbol.class, Type_Symbol.class);
	}

	/**
	 * Returns null for a bean of any other subclass. Multi-layer layers convert recursively
	 * through Converters.toMarkerSymbol, and a layer that yields null is dropped instead of
	 * failing the whole symbol.
	 */
	@Override
	final IMarkerSymbol toEsriMarkerSymbol(Type_Symbol bean, ISoeContext context) {
		try {

			if (bean instanceof Type_Symbol_Sms) {
				return Converters.toSimpleMarkerSymbol((Type_Symbol_Sms) bean, context);
			}

			if (bean instanceof Type_Symbol_Pms) {
				return Converters.toPictureMarkerSymbol((Type_Symbol_Pms) bean, context);
			}

			if (bean instanceof Type_Symbol_Multilayer) {
				final Type_Symbol_Multilayer multiLayer = (Type_Symbol_Multilayer) bean;
				final IMultiLayerMarkerSymbol esriMultiLayer = (IMultiLayerMarkerSymbol) context.createObject(IMultiLayerMarkerSymbol.class, MultiLayerMarkerSymbol.class);
				// Layers are added in the bean's order, so the stacking order carries over.
				for (final Type_Symbol layerBean : multiLayer.getLayers()) {
					final IMarkerSymbol esriLayer = Converters.toMarkerSymbol(layerBean, context);
					if (esriLayer != null) {
						esriMultiLayer.addLayer(esriLayer);
					}
				}
				// A multi-layer symbol left with no layers is reported as null, the same result as
				// for an unsupported bean.
				if (esriMultiLayer.getLayerCount() <= 0) {
					return null;
				} else {
					return esriMultiLayer;
				}
			}

			return null;
		} catch (final Exception ex) {
			// Any exception, including one from a nested layer conversion, is rethrown through
			// reverseError.
			throw reverseError(ex);
		}
	}

	/**
	 * The order of checks matters. If a multi-layer symbol has any character layers, only those
	 * are rasterized and layers of other kinds are dropped. If it has none, only the layer at
	 * index 0 is converted, recursively, and the rest are lost.
	 */
	@Override
	final Type_Symbol toTypeSymbol(IMarkerSymbol esriMarkerSymbol, ISoeContext context) {
		try {

			if (esriMarkerSymbol instanceof ISimpleMarkerSymbol) {
				return Converters.toSimpleMarkerSymbolBean((ISimpleMarkerSymbol) esriMarkerSymbol, context);
			}

			if (esriMarkerSymbol instanceof IPictureMarkerSymbol) {
				return Converters.toPictureMarkerSymbolBean((IPictureMarkerSymbol) esriMarkerSymbol, context);
			}

			if (esriMarkerSymbol instanceof ICharacterMarkerSymbol) {
				final List<ICharacterMarkerSymbol> symbols = new ArrayList<>();
				symbols.add((ICharacterMarkerSymbol) esriMarkerSymbol);
				return rasterizeLayers(symbols, context);
			}

			if (esriMarkerSymbol instanceof IMultiLayerMarkerSymbol) {
				final IMultiLayerMarkerSymbol esriMultiLayerMarkerSymbol = (IMultiLayerMarkerSymbol) esriMarkerSymbol;

				final int layerCount = esriMultiLayerMarkerSymbol.getLayerCount();

				final List<ICharacterMarkerSymbol> symbols = new ArrayList<>();

				if (layerCount > 0) {
					for (int i = 0; i < layerCount; i++) {
						final IMarkerSymbol symbol = esriMultiLayerMarkerSymbol.getLayer(i);
						if (symbol instanceof ICharacterMarkerSymbol)
							symbols.add((ICharacterMarkerSymbol) symbol);
					}
				}

				if (!symbols.isEmpty()) {
					return rasterizeLayers(symbols, context);
				}

				// For example, a two-layer symbol with a simple layer at index 0 and a picture
				// layer at index 1 yields only the simple-marker bean.
				final IMarkerSymbol esriMarkerLayer = esriMultiLayerMarkerSymbol.getLayer(0);

				return toTypeSymbol(esriMarkerLayer, context);
			}

			// This exception is caught by the catch below and passed through forwardError like any
			// other.
			throw context.getUncheckedException(null, ELogCode.ERROR_CONVERSION, "failed to convert marker symbol due to unsupported type (type: %s)", esriMarkerSymbol.getClass().getSimpleName());
		} catch (final Exception ex) {
			throw forwardError(ex);
		}
	}

	/**
	 * Needs a non-empty list, and reverses it in place, so the caller's list changes order. The
	 * result is a PNG picture-marker bean whose size is the composite width in pixels.
	 */
	@SuppressWarnings("resource")
	private static Type_Symbol_Pms rasterizeLayers(List<ICharacterMarkerSymbol> layers, ISoeContext context) throws Exception {
		final IPoint point = (IPoint) context.createObject(IPoint.class, Point.class);
		point.setX(0.0);
		point.setY(0.0);

		// White is the background of the colour pass. Black recolours the symbol for the mask
		// pass. Red is the mask background, so the red channel marks uncovered pixels.
		final IColor whiteColor = ColorConverter.toColor(255, 255, 255, context);
		final IColor blackColor = ColorConverter.toColor(0, 0, 0, context);
		final IColor red = ColorConverter.toColor(255, 0, 0, context);

		// The extreme starting values are replaced by the first layer's bounds, so the loop ends
		// with the union of all layers.
		int firstX = 1000000000;
		int firstY = 1000000000;

		int lastX = -1000000000;
		int lastY = -1000000000;

		final IDisplay display = (IDisplay) context.createObject(IDisplay.class, SimpleDisplay.class);
		display.startDrawing(0, (short) -1);

		final IPolygon polygon = (IPolygon) context.createObject(IPolygon.class, Polygon.class);

		// union of the bounds of all layers
		for (final ICharacterMarkerSymbol layer : layers) {

			final ISymbol symbol = (ISymbol) layer;

			// queryBoundary fills polygon with the outline of the symbol drawn at the origin
			// point. The envelope values are cast to int, which truncates fractions toward zero.
			symbol.queryBoundary(0, null, point, polygon);

			final int x1 = (int) polygon.getEnvelope().getXMin();
			final int y1 = (int) polygon.getEnvelope().getYMin();
			final int x2 = (int) polygon.getEnvelope().getXMax();
			final int y2 = (int) polygon.getEnvelope().getYMax();

			if (x1 < firstX) {
				firstX = x1;
			}

			if (y1 < firstY) {
				firstY = y1;
			}

			if (x2 > lastX) {
				lastX = x2;
			}

			if (y2 > lastY) {
				lastY = y2;
			}
		}

		// For example, layers spanning x -5..5 and x -8..3 give firstX -8 and lastX 5, so the
		// width is 13. BufferedImage rejects a width or height of zero or less.
		final int width = lastX - firstX;
		final int height = lastY - firstY;

		final IEnvelope env = (IEnvelope) context.createObject(IEnvelope.class, Envelope.class);

		final EImageFormat imageFormat = EImageFormat.PNG;

		final OutputDirectories dirs = new OutputDirectories(context);
		// The token prefixes every file name this call writes, and counter keeps each layer's
		// files apart.
		final String token = StringUtil.createUID();

		BufferedImage finalImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = finalImage.createGraphics();

		int counter = 0;

		// Graphics2D paints later images over earlier ones, so after the reversal the first
		// element of the original list is drawn last and ends on top.
		Collections.reverse(layers);

		for (final ICharacterMarkerSymbol layer : layers) {

			// The copy, not the caller's layer, is what setColor recolours for the mask pass
			// below.
			final ICharacterMarkerSymbol typedClonedLayer = (ICharacterMarkerSymbol) DynamicLayerUtil.copyObject(layer, context);

			point.setX(0.0);
			point.setY(0.0);

			final ISymbol symbol = (ISymbol) typedClonedLayer;
			symbol.queryBoundary(0, null, point, polygon);
			final int x1 = (int) polygon.getEnvelope().getXMin();
			final int y1 = (int) polygon.getEnvelope().getYMin();
			final int x2 = (int) polygon.getEnvelope().getXMax();
			final int y2 = (int) polygon.getEnvelope().getYMax();

			final int layerWidth = x2 - x1;
			final int layerHeight = y2 - y1;

			// Moving the draw point to (-x1, -y1) puts the layer's lower-left bound at the
			// export's pixel origin. For example, bounds starting at (-5, -3) draw at (5, 3)
			// inside the 0..layerWidth by 0..layerHeight envelope.
			point.setX(-x1);
			point.setY(-y1);

			env.setXMin(0.0);
			env.setYMin(0.0);
			env.setXMax(layerWidth);
			env.setYMax(layerHeight);

			final String tmpFileName = String.format("syn_%s.%s", token + "_symb_" + counter, imageFormat);
			final String tmpFilePath = new OutputDirectories(context).getBasePath() + tmpFileName;
			final File tmpFile = new File(tmpFilePath);

			// First pass: the symbol in its own colours on white, which supplies the RGB of each
			// pixel.
			exportSymbol(typedClonedLayer, point, env, whiteColor, tmpFile, context);

			typedClonedLayer.setColor(blackColor);

			final String tmpFileMaskName = String.format("syn_%s.%s", token + "_mask_" + counter, imageFormat);
			final String tmpFileMaskPath = new OutputDirectories(context).getBasePath() + tmpFileMaskName;
			final File tmpFileMask = new File(tmpFileMaskPath);

			// Second pass: the same symbol in black on red, so the red channel falls where the
			// symbol covers the background.
			exportSymbol(typedClonedLayer, point, env, red, tmpFileMask, context);

			final BufferedImage intermediate = ImageIO.read(tmpFile);
			final BufferedImage mask = ImageIO.read(tmpFileMask);

			final int[] imageArray = new int[layerWidth * layerHeight];
			// Reads exactly the layerWidth by layerHeight pixels that the export's pixel bounds
			// were set to.
			intermediate.getRGB(0, 0, layerWidth, layerHeight, imageArray, 0, layerWidth);

			final int[] maskArray = new int[layerWidth * layerHeight];
			mask.getRGB(0, 0, layerWidth, layerHeight, maskArray, 0, layerWidth);

			final int[] finalArray = new int[imageArray.length];

			// alpha is the inverted red channel of the mask, color comes from the white-background rendering
			for (int i = 0; i < imageArray.length; i++) {
				// Mask pixel 0xFFFF0000 (pure background) shifts to 0xFFFFFFFF, XORs to 0xFFFFFF00
				// and gives alpha 0x00. A black pixel 0xFF000000 gives alpha 0xFF, and red 0x80
				// gives 0x7F. The left shift by 24 discards the sign-extended upper bits.
				finalArray[i] = ((maskArray[i] >> 16) ^ 0xFF) << 24 | imageArray[i] & 0x00FFFFFF;
			}

			final BufferedImage target = new BufferedImage(layerWidth, layerHeight, BufferedImage.TYPE_INT_ARGB);
			target.setRGB(0, 0, layerWidth, layerHeight, finalArray, 0, layerWidth);

			// Places the layer at its offset inside the union bounds; image rows run downward, so
			// the row is counted from the top edge.
			g.drawImage(target, null, x1 - firstX, lastY - y2);

			counter++;
		}

		// The display is finished and released only after every layer has been composited.
		display.finishDrawing();
		context.releaseImmediately(display);

		// The composite is written as the final file and then read back through FileResource and
		// ImageFileWriter to get the bean's image bytes.
		final String layerFileName = String.format("syn_%s.%s", token + "_final", imageFormat);
		final String layerFilePath = new OutputDirectories(context).getBasePath() + layerFileName;
		final File mergedImageFile = new File(layerFilePath);
		ImageIO.write(finalImage, "png", mergedImageFile);

		final FileResource result = new FileResource(new File(layerFilePath));

		final ImageFileWriter writer = new ImageFileWriter(dirs, result, imageFormat);

		final Type_Symbol_Pms pms = new Type_Symbol_Pms();
		pms.setContentType(imageFormat.getMimetype());
		pms.setType(Enum_Symbol_Type.ESRI_PMS);

		pms.setImageData(writer.toByteArray());
		// Only the width is recorded as the symbol size. The height is not carried into the bean.
		pms.setSize(finalImage.getWidth());

		return pms;
	}

	/**
	 * The order matters: pixel bounds, file name and background must be set before startExporting.
	 * setupDC binds the symbol to the export's device context before draw. finishExporting then
	 * writes the file, and cleanup releases the export.
	 */
	private static void exportSymbol(IMarkerSymbol markerSymbol, IPoint point, IEnvelope envelope, IColor backgroundColor, File outputFile, ISoeContext context) throws IOException {
		final IExportPNG png = (IExportPNG) context.createObject(IExportPNG.class, ExportPNG.class);
		final IExport export = (IExport) png;
		final IExportImage image = (IExportImage) png;

		export.setPixelBounds(envelope);
		export.setExportFileName(outputFile.getAbsolutePath());
		image.setBackgroundColor(backgroundColor);
		final int dc = export.startExporting();
		final ISymbol symbol = (ISymbol) markerSymbol;
		symbol.setupDC(dc, null);
		symbol.draw(point);
		export.finishExporting();
		export.cleanup();
	}
}
