/*
 * Reads the raster values under one selected point of a map layer and returns one string per band.
 * handle looks up the layer by service name, map name and layer ID, and takes its raster and
 * spatial reference. If the spatial reference names differ, it reprojects the point into the
 * raster's spatial reference. It then converts the point to pixel space and reads a 1×1 pixel
 * block at that offset. Each plane's value is appended to the response, with "-" for null. Any
 * failure inside the main try block surfaces as an unchecked exception with the handler error
 * code.
 */
package com.tormerel.handler;

import com.esri.arcgis.carto.IRasterLayer;
import com.esri.arcgis.datasourcesraster.IRaster2Proxy;
import com.esri.arcgis.datasourcesraster.IRasterPropsProxy;
import com.esri.arcgis.geodatabase.IPixelBlock;
import com.esri.arcgis.geodatabase.IPnt;
import com.esri.arcgis.geodatabase.IPntProxy;
import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geodatabase.Pnt;
import com.esri.arcgis.geometry.IGeometry3;
import com.esri.arcgis.geometry.IPoint;
import com.esri.arcgis.geometry.ISpatialReference;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.comm.beans.ssc.Type_Geotransformation_Syn;
import com.tormerel.comm.beans.ssc.Type_Subrequest_RasterInfo;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_RasterInfo;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.converter.Converters;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.map.layer.MapWrapper;
import com.tormerel.map.layer.MapWrapperFactory;
import com.tormerel.data.sync.GeoTransformationRef;
import com.tormerel.data.value.PixelPoint;
import com.tormerel.geom.coordinate.Coordinate;
import com.tormerel.geom.coordinate.ICoordinate;
import com.tormerel.geom.pointcoll.IPointCollSinglepoint;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.util.GeoTransformationUtil;
import com.tormerel.util.geometry.GeometryConverter;

/**
 * Handler for rasterinfo action.
 */
public final class RasterInfoHandler extends AbstractHandler {

    /**
     * Handler constructor.
     *
     * @param s
     *            sub-request bean
     */
    public RasterInfoHandler(
            final Type_Subrequest_RasterInfo s,
            final ISoeContext ctx) {

        super(s, ctx);

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.tormerel.handler.AbstractHandler#getRequestType()
     */
    @Override
    protected final RequestType getRequestType() {
        return RequestType.RASTER_INFO;
    }

    /**
     * Writes a debug message to the handler log.
     */
    private static void logDebug(
            final ISoeContext context,
            final String message,
            final String... args) {

        // The message is passed as the format argument and every call in this file passes no extra
        // args, so callers build the full text by concatenation before logging.
        context.getLog().debug(
                ELogCategory.HANDLER, message, args);

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.tormerel.handler.AbstractHandler#createResponse()
     */
    @Override
    protected final Type_Subresponse_Ssc createResponse() {

        // handle casts its response argument to Type_Subresponse_RasterInfo, so this factory and
        // that cast must stay in step or the cast fails.
        return new Type_Subresponse_RasterInfo();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.tormerel.handler.AbstractHandler#handle
     * (Type_Subrequest_Ssc, Type_Subresponse_Ssc)
     */
    @Override
    protected final void handle(
            final Type_Subrequest_Ssc s,
            final Type_Subresponse_Ssc r) {

        // Both casts run before the try block, so a wrong bean type escapes as a plain
        // ClassCastException rather than the wrapped handler error.
        Type_Subrequest_RasterInfo subRequest
                = (Type_Subrequest_RasterInfo) s;

        Type_Subresponse_RasterInfo subResponse
                = (Type_Subresponse_RasterInfo) r;

        // Everything from the layer lookup to the pixel read sits in this try, so a failure is
        // wrapped by the catch below, including a failed cast of the layer to IRasterLayer.
        try {
            /*
             * Retrieve requested attributes from sub request
             */
            int layerIndex = subRequest.getLayerID();
            String service_name = subRequest.getService_Info_Remote().getService_Name();
            String map_name = subRequest.getService_Info_Remote().getMap_Name();

            logDebug(getContext(),
                    "rasterinfo, mapServerObjects fetched, "
                            + "retrieving layer (ID: "
                            + subRequest.getLayerID() + ")...");

            // The wrapper is resolved from the remote service and map names. The request's layer
            // ID is then used as the index into its layer list.
            final MapWrapper mapWrapper = MapWrapperFactory.getMapWrapper(
                    getContext(), service_name, map_name);

            MapLayer mapLayer
                    = mapWrapper.getLayers()
                    .getLayer(layerIndex);

            logDebug(getContext(),
                    "rasterinfo, got IRasterLayer, fetching "
                            + "raster from layer...");

            /*
             * Cast map layer to raster layer and retrieve
             * raster, spatial reference
             */
            IRasterLayer rasterLayer
                    = (IRasterLayer)
                    mapLayer.getLayer(getContext());

            // The raster's own spatial reference, read through the props proxy, is the frame the
            // point must reach before mapToPixel can place it.
            IRaster raster = rasterLayer.getRaster();

            IRasterPropsProxy rasterProps
                    = new IRasterPropsProxy(raster);

            ISpatialReference rasterSR
                    = rasterProps.getSpatialReference();

            /*
             * Selection point coordinate, provided spatial reference
             * and geotransformation (if available)
             */
            Type_Point point
                    = subRequest.getSelectionPoint();
            Type_Geotransformation_Syn geoTransformation
                    = subRequest.getGeotransformation();

            // projectSR is used only in the debug messages; the comparison below converts the
            // point's spatial reference again.
            ISpatialReference projectSR =
                    Converters.toSpatialReference(point.getSpatialReference(), getContext());

            /*
             * Construct the coordinate of the selected point
             */
            logDebug(getContext(),
                    "rasterinfo, got raster, checking "
                            + "spatial reference...");

            ICoordinate selectionCoordinate
                    = ((IPointCollSinglepoint) GeometryConverter
                    .toPointColl(point, getContext()))
                    .getCoordinate();

            // Spatial references are compared by name only. Two references with the same name skip
            // reprojection, and any name difference enters the reprojection branch.
            if (!rasterSR.getName().equals(
                    Converters.toSpatialReference(
                            point.getSpatialReference(),
                            getContext()).getName())) {

                logDebug(getContext(),
                        "rasterinfo, raster spatial reference ("
                                + rasterSR.getName()
                                + ") is different from spatial "
                                + "reference used in project ("
                                + projectSR.getName()
                                + "), need to reproject point "
                                + "prior to converting to "
                                + "pixel space...");


                IPoint selectedPoint =
                        Converters.toPoint(point, getContext());

                // Despite the names, targetSpatialReference holds the point's own reference and
                // sourceSpatialReference the raster's, so the projection runs from the point into
                // the raster frame.
                ISpatialReference targetSpatialReference
                        = selectedPoint.getSpatialReference();

                ISpatialReference sourceSpatialReference
                        = rasterSR;

                /*
                 * Reproject the selected point coordinate to the
                 * raster spatial reference
                 */
                logDebug(getContext(),
                        "rasterinfo, reprojecting "
                                + "coordinate (X: "
                                + selectionCoordinate.getX() + ", Y: "
                                + selectionCoordinate.getY() + ")...");

                // The requested geotransformation is applied only when the factory codes differ, a
                // transformation was sent and the point supports IGeometry3. For example, a point
                // in one WKID, a raster in another and a transformation given take projectEx.
                // Equal codes under different names, or no transformation, fall through to the
                // plain project call.
                if (targetSpatialReference.getFactoryCode()
                        != sourceSpatialReference.getFactoryCode()
                        && geoTransformation != null
                        && (selectedPoint instanceof IGeometry3)) {

                    GeoTransformationRef transformationRef =
                            GeoTransformationUtil.createTransformationRef(
                                    targetSpatialReference,
                                    sourceSpatialReference,
                                    geoTransformation
                                            .getWkid(),
                                    getContext());

                    IGeometry3 geometry
                            = ((IGeometry3) selectedPoint);

                    // The code from the transformation reference is passed as the direction
                    // argument, so the reference decides whether its transformation is applied
                    // forward or reverse for this pair of references.
                    int direction = transformationRef.getCode();

                    geometry.projectEx(sourceSpatialReference,
                            direction, transformationRef.getTransformation(),
                            false, -1, -1);

                } else {
                    // Without a chosen transformation the point is projected straight to the
                    // raster reference, leaving any datum shift to the platform's defaults.
                    selectedPoint.project(rasterSR);
                }

                // The reprojected point replaces the original coordinate, so the pixel conversion
                // below always sees raster-frame values in this branch.
                selectionCoordinate = Coordinate.xy(
                        selectedPoint.getX(),
                        selectedPoint.getY());

                logDebug(getContext(),
                        "rasterinfo, coordinate "
                                + "reprojected (X: "
                                + selectionCoordinate.getX() + ", Y: "
                                + selectionCoordinate.getY() + ")...");

            } else {
                logDebug(getContext(),
                        "rasterinfo, raster is using "
                                + "project spatial reference  ("
                                + projectSR.getName()
                                + "), no need to reproject "
                                + "point...");
            }

            /*
             * Setup x, y pixel holders and get the coordinate
             * converted in pixel space
             */
            PixelPoint xPixel
                    = new PixelPoint();
            // The two holders serve as output parameters; mapToPixel fills them and getValue reads
            // the resulting column and row.
            PixelPoint yPixel
                    = new PixelPoint();

            logDebug(getContext(),
                    "rasterinfo, converting point "
                            + "to pixel space...");

            IRaster2Proxy rasterDataset
                    = new IRaster2Proxy(
                    raster);

            // Only X and Y are passed, so any Z of the selection point plays no part in locating
            // the pixel.
            rasterDataset.mapToPixel(
                    (Double)
                            selectionCoordinate.getX(),
                    (Double)
                            selectionCoordinate.getY(),
                    xPixel.getHolder(),
                    yPixel.getHolder());

            logDebug(getContext(),
                    "rasterinfo, point converted to "
                            + "pixel space (X: " + xPixel.getValue()
                            + ", Y: " + yPixel.getValue()
                            + "), setting up pixel block...");


            /*
             * Pixel block of a single pixel, read at the pixel
             * offset of the selected point
             */
            IPntProxy dimPnt
                    = new IPntProxy(
                            getContext().createObject(
                                    IPnt.class, Pnt.class));
            // A 1×1 block size makes the read return exactly one pixel, the one under the point,
            // in every band.
            dimPnt.setX(1.0);
            dimPnt.setY(1.0);

            IPntProxy offset
                    = new IPntProxy(
                            getContext().createObject(
                                    IPnt.class, Pnt.class));

            // The pixel position becomes the top-left offset of the read, so the single cell read
            // is the one mapToPixel found.
            offset.setX(xPixel.getValue());
            offset.setY(yPixel.getValue());

            IPixelBlock pixelBlock
                    = raster.createPixelBlock(dimPnt);

            logDebug(getContext(),"rasterinfo, pixel block created, reading values from raster...");
            try {
                // read fills the preallocated block in place.
                raster.read(offset, pixelBlock);

                logDebug(getContext(),
                        "rasterinfo, values read, parsing values...");

                // One entry is added per plane, in plane order, always from cell (0, 0), the only
                // cell in the block. A three-band raster whose second band returns null yields,
                // for example, value, "-", value.
                for (int i = 0; i < pixelBlock.getPlanes(); i++) {

                    Object pixelVal = pixelBlock.getVal(i, 0, 0);
                    if (pixelVal != null) {
                        subResponse.getRasterInfos()
                                .add(String.valueOf(pixelVal));
                    } else {
                        subResponse.getRasterInfos()
                                .add("-");
                    }
                }

            } finally {
                // The block is released in this inner finally, so it is freed even when read or
                // value parsing throws.
                if (pixelBlock != null) {
                    getContext().releaseImmediately(pixelBlock);
                }
            }

            logDebug(getContext(), "rasterinfo, complete...");

        } catch (Exception ex) {

            // The original exception is wrapped with ERROR_HANDLER and a fixed message, so callers
            // see one unchecked error type for every failure in the try block.
            throw getContext().getUncheckedException(
                    ex, ELogCode.ERROR_HANDLER,
                    "unable to get raster data info");
        }

    }

}
