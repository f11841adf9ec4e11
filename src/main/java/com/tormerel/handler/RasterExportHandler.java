package com.tormerel.handler;

import com.esri.arcgis.carto.IRasterLayer;
import com.esri.arcgis.datasourcesraster.IRaster2Proxy;
import com.esri.arcgis.datasourcesraster.IRasterPropsProxy;
import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geometry.IGeoTransformation;
import com.esri.arcgis.geometry.IGeoTransformationOperationSet;
import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.geometry.ISpatialReferenceFactory2;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.geometry.esriTransformDirection;
import com.tormerel.archive.ByteArrayResource;
import com.tormerel.comm.beans.esri.Type_Envelope;
import com.tormerel.comm.beans.maps.Type_Response_Export;
import com.tormerel.comm.beans.ssc.Type_Export_Options_Syn;
import com.tormerel.comm.beans.ssc.Type_Geotransformation_Syn;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Raster;
import com.tormerel.comm.beans.ssc.Type_Map_Options_Syn;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Raster;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc_Export;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Raster;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc_Export;
import com.tormerel.comm.image.EImageFormat;
import com.tormerel.converter.Converters;
import com.tormerel.core.fragment.RasterFragment;
import com.tormerel.data.sync.ImageFileWriter;
import com.tormerel.data.sync.OutputDirectories;
import com.tormerel.geom.coordinate.ICoordinate;
import com.tormerel.geom.pointcoll.IPointCollSinglepoint;
import com.tormerel.handler.raster.GridInfo;
import com.tormerel.handler.raster.Grids;
import com.tormerel.handler.raster.ImageRaster;
import com.tormerel.handler.raster.RasterViews;
import com.tormerel.log.ELogCode;
import com.tormerel.unit.IAngle;
import com.tormerel.unit.angle.Angles;
import com.tormerel.util.geometry.GeometryConverter;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

/**
 * Raster Export Handler
 */
public final class RasterExportHandler extends SoeExportHandler {

    protected RasterExportHandler(final Type_Subrequest_Raster subRequest,
                                  final ISoeContext context) {
        super(subRequest, context);
    }

    /* (non-Javadoc)
     * @see com.tormerel.handler.SoeExportHandler#getRequestType()
     */
    @Override
    protected final RequestType getRequestType() {
        return RequestType.RASTER;
    }

    /* (non-Javadoc)
     * @see com.tormerel.handler.SoeExportHandler#processExport(com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc_Export, com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc_Export)
     */
    @Override
    @SneakyThrows
    protected final Type_Response_Export processExport(final Type_Subrequest_Ssc_Export subRequest,
                                                      final Type_Subresponse_Ssc_Export subResponse) {

        // The handler is built only with a raster subrequest, so this cast relies on the caller
        // passing the same request it was constructed with.
        Type_Subrequest_Raster subRequestRaster
                = (Type_Subrequest_Raster) subRequest;

        // The cast fails at runtime if another subresponse type is passed.
        Type_Subresponse_Raster subResponseRaster
                = (Type_Subresponse_Raster) subResponse;

        ISpatialReferenceFactory2 spatialReferenceFactory
                = (ISpatialReferenceFactory2) getContext()
                .createObject(ISpatialReferenceFactory2.class,
                        SpatialReferenceEnvironment.class);

        RasterFragment rasterFragment = new RasterFragment(
                subRequestRaster.getMap_Fragment_Raster(), getContext());

        EImageFormat imageFormat = RasterFragment.getImageFormat(
                (Type_Map_Fragment_Raster) rasterFragment.getFragment());

        Type_Export_Options_Syn exportOptions
                = subRequestRaster.getExportOptions();

        Type_Map_Options_Syn mapOptions
                = subRequestRaster.getMapOptions();

        ISpatialReference spatialReference
                = Converters.toSpatialReference(
                mapOptions.getSpatialReference(), getContext());

        OutputDirectories outputDirectories
                = rasterFragment.getOutputDirectories();

        Type_Response_Export exportResponse
                = new Type_Response_Export();

        Type_Envelope bbox = mapOptions.getExtent();
        double scale = mapOptions.getScale();
        // Rotation is given in degrees; a zero angle later skips the rotated-image step entirely.
        IAngle rotation = Angles.fromDegreeValue(
                mapOptions.getRotation());
        double resolution = mapOptions.getResolution();
        ICoordinate center = ((IPointCollSinglepoint)
                GeometryConverter.toPointColl(
                        mapOptions.getCenter(), getContext()))
                .getCoordinate();


        /*
         * Build list of requested geo transformations
         */
        List<IGeoTransformation> geoTransformations
                = new ArrayList<IGeoTransformation>();

        // Each requested transformation is created from its WKID through the spatial reference
        // factory; an empty list leaves the defaults untouched.
        if (!subRequestRaster.getTransformations().isEmpty()) {
            for (Type_Geotransformation_Syn currTransformation
                    : subRequestRaster.getTransformations()) {
                geoTransformations.add((IGeoTransformation)
                        spatialReferenceFactory
                                .createGeoTransformation(
                                        currTransformation
                                                .getWkid()));
            }
        }


        /*
            Raster is projected to requested coordinate system using
            default transformations
          */
        IGeoTransformationOperationSet geoTransformationOperationSetForward =
                spatialReferenceFactory.getGeoTransformationDefaults();

        // The user transformations are registered on the shared default operation set, so they
        // stay in effect for other users of that set until removed again at the end of this
        // method.
        if (!geoTransformations.isEmpty()) {
            for (int i = 0; i < geoTransformations.size(); i++) {
                IGeoTransformation currTransformation =
                        geoTransformations.get(i);
                /*
                    Register the transformation for forward and
                    reverse direction
                 */
                geoTransformationOperationSetForward
                        .set(esriTransformDirection.esriTransformForward, currTransformation);
                // Index 1 registers the same transformation for the reverse direction, index 0 for
                // forward, so projection works both ways.
                geoTransformationOperationSetForward
                        .set(esriTransformDirection.esriTransformReverse, currTransformation);
            }
            geoTransformationOperationSetForward.reset();
        }

        ImageRaster rasterViews;
        Path path;
        String fileName;
        // The user transformations are removed and the raster layer closed also when a step fails.
        try {
            IRasterLayer rasterLayer
                    = rasterFragment.openLayer(getContext());


            IRaster sourceRaster = rasterLayer.getRaster();
            /*
             * Set the raster transformation details
             */
            IRaster raster = sourceRaster;
            // Both proxies wrap the same raster object, so the spatial reference and transformations
            // set here apply to the raster that is sampled below.
            IRasterPropsProxy rasterProps
                    = new IRasterPropsProxy(raster);
            IRaster2Proxy rasterDataset
                    = new IRaster2Proxy(raster);

            // Setting the spatial reference makes the raster project on the fly into the requested map
            // coordinate system.
            rasterProps.setSpatialReference(spatialReference);
            rasterDataset.setGeoTransformationsByRef(
                    geoTransformationOperationSetForward);

            /*
             * Get the source grid (image) in pixels. This is used later
             * to determine the intersection between source raster and
             * requested grid for export
             */
            GridInfo sourceGrid = Grids.gridFromRaster(sourceRaster);

            /*
             * Create the target grid in pixel units based on the
             * requested extent and resolution.
             */
            int targetGridWidth = (int) Math.round(
                    (bbox.getXmax() - bbox.getXmin())
                            / resolution);
            // Grid size is the extent divided by the resolution, rounded; for example an extent 1000
            // units wide at resolution 2.5 gives 400 columns. A resolution of zero gives an infinite
            // quotient and the cast yields Integer.MAX_VALUE.
            int targetGridHeight = (int) Math.round(
                    (bbox.getYmax() - bbox.getYmin())
                            / resolution);

            GridInfo targetGrid = Grids.createGrid(
                    targetGridWidth,
                    targetGridHeight,
                    bbox.getXmin(),
                    bbox.getYmin(),
                    bbox.getXmax(),
                    bbox.getYmax());

            /*
             * Pixel offsets of the target grid borders inside the
             * source grid
             */
            int x1 = (int) Math.floor((((Double) targetGrid.getOrigin().getX())
                    - ((Double) sourceGrid.getOrigin().getX()))
                    / sourceGrid.getCellWidth());

            // x1 and y1 count whole source cells from the source minimum to the target minimum, x2 and
            // y2 whole cells from the target maximum to the source maximum (both rounded down), so the
            // sampled window covers the target. If the target reaches past the source, these offsets
            // turn negative and the window grows beyond the source.
            int x2 = (int) Math.floor((((Double) sourceGrid.getCorner().getX())
                    - ((Double) targetGrid.getCorner().getX()))
                    / sourceGrid.getCellWidth());

            int y1 = (int) Math.floor((((Double) targetGrid.getOrigin().getY())
                    - ((Double) sourceGrid.getOrigin().getY()))
                    / sourceGrid.getCellHeight());

            int y2 = (int) Math.floor((((Double) sourceGrid.getCorner().getY())
                    - ((Double) targetGrid.getCorner().getY()))
                    / sourceGrid.getCellHeight());

            /*
             * Create a sampling grid as the portion of source image
             * that falls in the target grid, sample the raster with it
             * and resample the result to the target grid.
             */
            GridInfo samplingGrid = Grids.createGrid(
                    sourceGrid.getWidth() - x2 - x1,
                    sourceGrid.getHeight() - y2 - y1,
                    (Double) sourceGrid.getOrigin().getX()
                            + sourceGrid.getCellWidth() * x1,
                    (Double) sourceGrid.getOrigin().getY()
                            + sourceGrid.getCellHeight() * y1,
                    (Double) sourceGrid.getCorner().getX()
                            - sourceGrid.getCellWidth() * x2,
                    (Double) sourceGrid.getCorner().getY()
                            - sourceGrid.getCellHeight() * y2);

            // The source is first cut to the sampling window in source resolution, then resampled to
            // the exact target grid size.
            rasterViews
                    = RasterViews.createScaledImage(
                    RasterViews.sampleRaster(
                            raster, samplingGrid, getContext()),
                    targetGrid);

            ImageRaster view;

            if (rotation.isZero()) {
                view = rasterViews;
            } else {
                // The first two output sizes are read as width and height; the list must hold at least
                // two integers when rotation is non-zero.
                view
                        = RasterViews.createRotatedImage(
                        rasterViews, center,
                        rotation,
                                exportOptions.getOutputSizes()
                                        .get(0),
                                exportOptions.getOutputSizes()
                                        .get(1));
            }

            /*
             * Store the resulting image to file system
             */
            ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();

            /*
             * Write the image to output stream. This call will
             * modify output stream but not close it
             */
            ImageIO.write(view.render(),
                    imageFormat.getFileFormat(), byteArrayOutputStream);

            /*
             * Build archive resource as byte array to feed into
             * ImageFileWriter
             */
            ByteArrayResource archiveByteArrayResource
                    = new ByteArrayResource(
                    byteArrayOutputStream.toByteArray());

            // The bytes have already been copied out by toByteArray, so closing the stream here does
            // not affect the resource.
            byteArrayOutputStream.close();

            /*
             * Write the results to the correct output directory
             */
            ImageFileWriter imageFileWriter =
                    new ImageFileWriter(
                            outputDirectories,
                            archiveByteArrayResource,
                            imageFormat);

            imageFileWriter.write(getContext());

            path = Paths.get(
                    imageFileWriter.getPath());
            fileName = imageFileWriter.getFileName();
        } finally {
            /*
             * Remove user-defined geo transformations and revert back
             * to standard setting
             */
            if (!geoTransformations.isEmpty()) {
                // Each transformation is removed in both directions, mirroring the registration
                // above, and reset returns the set to its defaults.
                for (int i = 0; i < geoTransformations.size(); i++) {
                    IGeoTransformation currTransformation =
                            geoTransformations.get(i);
                    geoTransformationOperationSetForward
                            .remove(esriTransformDirection.esriTransformForward, currTransformation);
                    geoTransformationOperationSetForward
                            .remove(esriTransformDirection.esriTransformReverse, currTransformation);
                }
                geoTransformationOperationSetForward.reset();
            }

            /*
             * Close the raster layer
             */
            rasterFragment.closeLayer(getContext());
        }


        // A link is returned only when the writer produced a path and a non-blank file name;
        // otherwise the response is returned empty.
        if (path != null && fileName != null
                && !fileName.trim().isEmpty()) {

            exportResponse.setExtent(bbox);

            exportResponse.setHref(
                    buildRasterPath(outputDirectories, fileName, getContext()));
            exportResponse.setScale(scale);

        }

        return exportResponse;
    }

    /**
     * Retrieves the webserver virtual directory path and returns
     * the URI of the raster's file path
     */
    private static String buildRasterPath(
            final OutputDirectories dirs,
            final String fileName,
            final ISoeContext context) {

        try {
            String vdir  = dirs.getVirtualDirectory();

            // A trailing slash is ensured so that resolve appends the file name; without it, the
            // last segment of the virtual directory would be replaced. For example "/out" becomes
            // "/out/" and resolving "a.png" yields "/out/a.png".
            URI relative = new URI(vdir + (vdir.endsWith("/")
                    ? "" : "/"));
            URI rasterPath = relative.resolve(fileName);

            return rasterPath.toString();

        } catch (Exception ex) {
            // Any failure, including an invalid URI built from the directory or file name, is
            // rethrown as the context's unchecked exception.
            throw context.getUncheckedException(
                    ex, ELogCode.ERROR_WORKSPACE,
                    "failed to build raster path");
        }
   }

    /* (non-Javadoc)
     * @see com.tormerel.handler.SoeExportHandler#createResponse()
     */
    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Raster();
    }
}
