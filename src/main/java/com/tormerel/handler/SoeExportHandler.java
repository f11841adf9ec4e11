/*
 * Base of the image export handlers: handle passes the typed subrequest and subresponse to
 * processExport and stores its answer. exportImage opens a fragment's raster, adds the given
 * geographic transformations to the default set for the duration of the call, rejects an extent
 * that misses the raster, samples the source cells under the extent, scales them to the output
 * size, encodes the image in memory and writes it through a plain or geo image writer.
 */
package com.tormerel.handler;

import com.esri.arcgis.datasourcesraster.IRaster2Proxy;
import com.esri.arcgis.datasourcesraster.IRasterProps;
import com.esri.arcgis.datasourcesraster.IRasterPropsProxy;
import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geometry.IGeoTransformation;
import com.esri.arcgis.geometry.IGeoTransformationOperationSet;
import com.esri.arcgis.geometry.ISpatialReferenceFactory2;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.geometry.esriTransformDirection;
import com.tormerel.archive.ByteArrayResource;
import com.tormerel.comm.beans.esri.Type_Envelope;
import com.tormerel.comm.beans.esri.Type_Map_Options;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.comm.beans.maps.Type_Response_Export;
import com.tormerel.comm.beans.ssc.Type_Export_Options_Syn;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc_Export;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc_Export;
import com.tormerel.comm.image.EImageFormat;
import com.tormerel.converter.Converters;
import com.tormerel.core.fragment.RasterFragment;
import com.tormerel.data.sync.GeoImageWriter;
import com.tormerel.data.sync.ImageFileWriter;
import com.tormerel.handler.raster.GridInfo;
import com.tormerel.handler.raster.Grids;
import com.tormerel.handler.raster.RasterViews;
import com.tormerel.log.ELogCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Base of the handlers that export an image: the export's answer goes into the subresponse
 */
public abstract class SoeExportHandler extends AbstractHandler {

    protected SoeExportHandler(Type_Subrequest_Ssc_Export request, ISoeContext context) {
        super(request, context);
    }

    abstract Type_Response_Export processExport(Type_Subrequest_Ssc_Export request, Type_Subresponse_Ssc_Export response);

    @Override
    protected final void handle(Type_Subrequest_Ssc request, Type_Subresponse_Ssc response) {
        // createResponse of every subclass must return a Type_Subresponse_Ssc_Export, otherwise
        // this cast throws ClassCastException.
        Type_Subresponse_Ssc_Export exportResponse = (Type_Subresponse_Ssc_Export) response;
        exportResponse.setResponse_Export(processExport((Type_Subrequest_Ssc_Export) request, exportResponse));
    }

    /**
     * @return the width of the image in pixels, the first output size
     */
    protected final int getWidth() {
        // Throws IndexOutOfBoundsException when the output sizes are empty; getHeight likewise
        // needs a second entry.
        return ((Type_Subrequest_Ssc_Export) getRequest()).getExportOptions().getOutputSizes().get(0);
    }

    /**
     * @return the height of the image in pixels, the second output size
     */
    protected final int getHeight() {
        return ((Type_Subrequest_Ssc_Export) getRequest()).getExportOptions().getOutputSizes().get(1);
    }

    /**
     * Writes the part of the fragment's raster that the extent of the map options covers into the
     * service's output directory, as an image of the output sizes; a geo image has a world file
     * (cell size of the image's width) and a .aux.xml with the spatial reference beside it.
     *
     * @param closeLayer whether the fragment's layer is closed once the image is written
     * @return the image file
     */
    Path exportImage(RasterFragment fragment, Type_Export_Options_Syn exportOptions, Type_Map_Options mapOptions,
            List<IGeoTransformation> transformations, EImageFormat format, boolean closeLayer) {
        ISoeContext context = getContext();
        Type_Envelope extent = mapOptions.getExtent();
        IGeoTransformationOperationSet operations = ((ISpatialReferenceFactory2) context.createObject(ISpatialReferenceFactory2.class,
                SpatialReferenceEnvironment.class)).getGeoTransformationDefaults();
        // Registered for forward and reverse; the finally block removes these same entries, so
        // they leave the default set again whether the export returns or throws.
        for (IGeoTransformation transformation : transformations) {
            operations.set(esriTransformDirection.esriTransformForward, transformation);
            operations.set(esriTransformDirection.esriTransformReverse, transformation);
        }
        operations.reset();
        try {
            IRaster raster = fragment.openLayer(context).getRaster();
            IRasterProps props = new IRasterPropsProxy(raster);
            // The raster takes the extent's spatial reference and the transformations before its
            // grid is read, so the overlap test and sampling use the extent's coordinates; without
            // a reference the extent is compared in the raster's own.
            if (extent.getSpatialReference() != null) {
                props.setSpatialReference(Converters.toSpatialReference(extent.getSpatialReference(), context));
                new IRaster2Proxy(raster).setGeoTransformationsByRef(operations);
            }
            GridInfo source = Grids.gridFromRaster(raster);
            // Origin is the lower left and corner the upper right of the source; the tests are
            // strict, so an extent only touching an edge, e.g. xmin 100 on a raster ending at x
            // 100, counts as a miss.
            if (extent.getXmax() <= (Double) source.getOrigin().getX() || extent.getXmin() >= (Double) source.getCorner().getX()
                    || extent.getYmax() <= (Double) source.getOrigin().getY() || extent.getYmin() >= (Double) source.getCorner().getY()) {
                throw context.getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS, "the extent misses the raster");
            }
            int width = exportOptions.getOutputSizes().get(0);
            GridInfo target = Grids.createGrid(width, exportOptions.getOutputSizes().get(1),
                    extent.getXmin(), extent.getYmin(), extent.getXmax(), extent.getYmax());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Sampling, scaling to the target grid and encoding in the format's file format all
            // happen in memory before any file is written.
            ImageIO.write(RasterViews.createScaledImage(RasterViews.sampleRaster(raster, cut(source, target), context), target).render(),
                    format.getFileFormat(), bytes);
            ByteArrayResource image = new ByteArrayResource(bytes.toByteArray());

            // Derived from the width only and passed as the one cell size, e.g. extent x 1000 to
            // 2000 at width 500 gives 2.
            double cellSize = (extent.getXmax() - extent.getXmin()) / width;
            // The origin is the centre of the upper left pixel: with cell size 2 and xmin 1000 it
            // lies at x 1001 and at ymax minus 1.
            Type_Point origin = new Type_Point();
            origin.setX(extent.getXmin() + cellSize / 2);
            origin.setY(extent.getYmax() - cellSize / 2);
            // This is the raster's current reference, the extent's one when it was set above.
            origin.setSpatialReference(Converters.toSpatialReferenceBean(props.getSpatialReference(), context));
            ImageFileWriter writer = exportOptions.isCreateGeoImage()
                    ? new GeoImageWriter(fragment.getOutputDirectories(), image, format, cellSize, origin, context)
                    : new ImageFileWriter(fragment.getOutputDirectories(), image, format);
            writer.write(context);
            // The layer is closed only once the image has been written.
            if (closeLayer) {
                fragment.closeLayer(context);
            }
            return Paths.get(writer.getPath());
        } catch (IOException e) {
            // Checked IO failures become file errors; runtime exceptions, such as the
            // missed-extent error, pass through unchanged.
            throw context.getUncheckedException(e, ELogCode.ERROR_FILE, "failed to write the image");
        } finally {
            for (IGeoTransformation transformation : transformations) {
                operations.remove(esriTransformDirection.esriTransformForward, transformation);
                operations.remove(esriTransformDirection.esriTransformReverse, transformation);
            }
            operations.reset();
        }
    }

    /**
     * @return the whole source cells that cover the target, reaching past the source where the
     *         target does
     */
    private static GridInfo cut(GridInfo source, GridInfo target) {
        double x0 = (Double) source.getOrigin().getX();
        double y0 = (Double) source.getOrigin().getY();
        double x1 = (Double) source.getCorner().getX();
        double y1 = (Double) source.getCorner().getY();
        // Whole source cells to drop per side, rounded down so the kept cells still cover the
        // target; where the target reaches past the source the count is negative and the grid
        // grows, e.g. -15 at cell width 10 gives -2.
        int left = (int) Math.floor(((Double) target.getOrigin().getX() - x0) / source.getCellWidth());
        int bottom = (int) Math.floor(((Double) target.getOrigin().getY() - y0) / source.getCellHeight());
        int right = (int) Math.floor((x1 - (Double) target.getCorner().getX()) / source.getCellWidth());
        int top = (int) Math.floor((y1 - (Double) target.getCorner().getY()) / source.getCellHeight());
        // Example: source x 0 to 100 in cells of 10, target x 25 to 73: left 2, right floor(2.7) =
        // 2, leaving six cells from 20 to 80.
        return Grids.createGrid(source.getWidth() - left - right, source.getHeight() - bottom - top,
                x0 + left * source.getCellWidth(), y0 + bottom * source.getCellHeight(),
                x1 - right * source.getCellWidth(), y1 - top * source.getCellHeight());
    }
}
