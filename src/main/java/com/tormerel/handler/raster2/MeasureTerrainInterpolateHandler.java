/*
 * Gives each coordinate of the request geometry an elevation interpolated from one or more raster
 * layers. handle resolves the map, then for each requested terrain layer calls processRaster with
 * the same request geometry and adds the result under that layer's id. processRaster projects the
 * geometry into the raster's spatial reference and gathers coordinates in a CoordinateCache until
 * the cache is ready or input ends. It then reads one pixel block covering the cached grid cells
 * and bilinearly interpolates each coordinate from its four surrounding cells. Polyline results
 * are projected back to the request's spatial reference before they are returned.
 */
package com.tormerel.handler.raster2;

import com.esri.arcgis.carto.IRasterLayer;
import com.esri.arcgis.datasourcesraster.IPixelBlock3;
import com.esri.arcgis.datasourcesraster.IPixelBlock3Proxy;
import com.esri.arcgis.datasourcesraster.IRasterBand;
import com.esri.arcgis.datasourcesraster.IRasterBandCollection;
import com.esri.arcgis.datasourcesraster.IRasterBandCollectionProxy;
import com.esri.arcgis.datasourcesraster.IRasterProps;
import com.esri.arcgis.datasourcesraster.IRasterPropsProxy;
import com.esri.arcgis.datasourcesraster.IRasterStatistics;
import com.esri.arcgis.datasourcesraster.IRawPixelsProxy;
import com.esri.arcgis.geodatabase.IPixelBlock;
import com.esri.arcgis.geodatabase.IPnt;
import com.esri.arcgis.geodatabase.IPntProxy;
import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geodatabase.Pnt;
import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.IGeometry3;
import com.esri.arcgis.geometry.ISpatialReference;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.comm.beans.ssc.Type_Geotransformation_Syn;
import com.tormerel.comm.beans.ssc.Type_LayerGeometry;
import com.tormerel.comm.beans.ssc.Type_Subrequest_MeasureTerrainInterpolate;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_MeasureTerrainInterpolate;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_TerrainLayer;
import com.tormerel.converter.Converters;
import com.tormerel.data.sync.GeoTransformationRef;
import com.tormerel.geom.coordinate.Coordinate;
import com.tormerel.geom.coordinate.CoordinateBuilder;
import com.tormerel.geom.coordinate.ICoordinate;
import com.tormerel.geom.pointcoll.IPointColl;
import com.tormerel.geom.pointcoll.IPointCollPolyline;
import com.tormerel.geom.pointcoll.IPointCollSinglepoint;
import com.tormerel.geom.pointcoll.PointCollPoint;
import com.tormerel.geom.pointcoll.PointCollPolyline;
import com.tormerel.handler.AbstractHandler;
import com.tormerel.handler.ISoeContext;
import com.tormerel.handler.RequestType;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.map.layer.MapWrapper;
import com.tormerel.map.layer.MapWrapperFactory;
import com.tormerel.util.GeoTransformationUtil;
import com.tormerel.util.geometry.GeometryConverter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static com.tormerel.handler.raster2.RasterLogger.log;

/**
 * The helper methods are static and share no state, and each call of processRaster builds its own
 * cache, point buffers and result list.
 */
public final class MeasureTerrainInterpolateHandler extends AbstractHandler {

    public MeasureTerrainInterpolateHandler(final Type_Subrequest_MeasureTerrainInterpolate request, final ISoeContext context) {
        super(request, context);
    }


    @Override
    protected final RequestType getRequestType() {
        return RequestType.MEASURE_TERRAIN_INTERPOLATE;
    }



    /**
     * Returns geometry with interpolated elevations from the band at bandIndex as z. A coordinate
     * gets NaN as z where any of its four cells is no data, NaN, or outside the band's statistics
     * range widened by 10 on each side. Only single points and polylines are accepted. Any other
     * type, a point that yields other than one result, or a polyline that yields fewer than two,
     * throws through the context.
     */
    private static Type_Geometry processRaster(final ISoeContext context,
                                               final IRasterLayer rasterLayer,
                                               final int bandIndex,
                                               final Type_Geometry geometry,
                                               final Type_Geotransformation_Syn gt) {
        log(context, "Request_MeasureTerrainInterpolate, entering process raster method...");
        log(context, "Request_MeasureTerrainInterpolate, retrieving raster from layer...");
        final IRaster raster = rasterLayer.getRaster();

        // Get the Raster Properties
        final IRasterProps rasterProps = new IRasterPropsProxy(raster);
        // Get the specified Raster Band
        final IRasterBandCollection rasterBands = new IRasterBandCollectionProxy(raster);
        // The same bandIndex also selects the entry of the no-data array in resolveNoData, so both
        // must use the same base.
        final IRasterBand rasterBand = rasterBands.item(bandIndex);


        // Setup appropriate objects
        log(context, "Request_MeasureTerrainInterpolate, got raster, setting up point size objects...");
        // Both points are created once and reused for every batch: minPnt holds the top-left cell
        // of the block to read and pntSize its width and height in cells.
        final IPnt pntSize = new IPntProxy(context.createObject(IPnt.class, Pnt.class));
        final IPnt minPnt = new IPntProxy(context.createObject(IPnt.class, Pnt.class));

        log(context, "Request_MeasureTerrainInterpolate, got point size's, casting raster band to raw pixels...");
        final IRawPixelsProxy rawPixels = new IRawPixelsProxy(rasterBand);

        log(context, "Request_MeasureTerrainInterpolate, got raw pixels, setting up vars to be used in coord iteration...");
        // Kept so that polyline results can be projected back to the caller's spatial reference.
        final Type_Spatial_Reference origSR = geometry.getSpatialReference();
        final Type_Spatial_Reference rasterSR = Converters.toSpatialReferenceBean(rasterProps.getSpatialReference(), context);

        // The requested Geometry may not align up with the Raster Coordinate System, so in order to read the correct Pixel Block values
        // we need to project the Geometry to match the Raster
        final Type_Geometry projGeom = projectGeometry(geometry, rasterSR, gt, context);

        // The point collection is built from the projected geometry, so its coordinates are in the
        // raster's spatial reference.
        final IPointColl pointColl = GeometryConverter.toPointColl(projGeom, context);
        final Iterator<ICoordinate> pointCollIter = pointColl.getPointCollIterator();
        final ICoordinate rasterOrigin = MeasureTerrainInterpolateHandler.getRasterOrigin(raster);
        final GridSpec rasterGrid = GridSpec.fromRaster(raster);
        final GridMapper gridMapper = new GridMapper(rasterOrigin, rasterGrid);
        // The cache turns each added coordinate into a pair of the input coordinate and its grid
        // cell, and reports the smallest and largest cell indices of what it holds.
        final CoordinateCache terrainInterpolateCache = new CoordinateCache(gridMapper, 256 * 1024);
        final List<ICoordinate> coordResult = new ArrayList<>();


        // Read the Pixel Block values and update all Point's with the updated Z Value
        final RawDataType rawDataType = RawDataType.fromCode(rasterProps.getPixelType());
        Double noDataValue;
        final Object noDataObj = rasterProps.getNoDataValue();
        // With no no-data value configured, the smallest value of the pixel type stands in for no
        // data. With neither, noDataValue stays null and no value counts as no data.
        if ((noDataValue = resolveNoData(context, noDataObj, bandIndex)) == null && rawDataType.getMinValue() != null) {
            // The minimum goes through its string form, so whichever boxed numeric type
            // getMinValue returns becomes a Double.
            noDataValue = Double.valueOf(String.valueOf(rawDataType.getMinValue()));
        }
        final IRasterStatistics rasterStatistics = rasterBand.getStatistics();
        final double rasterStatMinValue = rasterStatistics.getMinimum();
        final double rasterStatMaxValue = rasterStatistics.getMaximum();
        // Values more than 10 beyond the band's statistics are rejected; for a minimum of 100 and
        // maximum of 500, only values from 90 to 510 pass.
        final double maxValue = rasterStatMaxValue + 10.0;
        final double minValue = rasterStatMinValue - 10.0;

        log(context, "Request_MeasureTerrainInterpolate, got vars, starting iteration...");

        // Coordinates are handled in batches: each joins the cache, and the cache is evaluated and
        // cleared when it reports ready or after the last coordinate, so a final partial batch is
        // still evaluated.
        while (pointCollIter.hasNext()) {

            final ICoordinate coord = pointCollIter.next();
            terrainInterpolateCache.add(coord);


            // b) evaluation: raster band matrix of pixels has been read from terrain directly into memory and subsequently processed

            if (terrainInterpolateCache.isReady() || (!pointCollIter.hasNext())) {

                final List<CoordinatePair> terrainInterpolatePairs = terrainInterpolateCache.getCoordinates();
                context.getLog().debug(ELogCategory.HANDLER, "Request_MeasureTerrainInterpolate, terrainInterpolateCache need evaluation (coords in cache: " + terrainInterpolatePairs.size() + "), setting up raster min coord (" + terrainInterpolateCache.getMinX() + "/" + terrainInterpolateCache.getMinY() + ")...");
                
                minPnt.setX(terrainInterpolateCache.getMinX());
                minPnt.setY(terrainInterpolateCache.getMinY());
                
                // The block spans the cached cell range inclusively; a minimum column of 10 and a
                // maximum of 14 give a width of 5 cells.
                final int fetchWidth = terrainInterpolateCache.getMaxX() - terrainInterpolateCache.getMinX() + 1;
                final int fetchHeight = terrainInterpolateCache.getMaxY() - terrainInterpolateCache.getMinY() + 1;
                
                log(context, "Request_MeasureTerrainInterpolate, min coord ready, setting up fetch size (" + fetchWidth + "/" + fetchHeight + ")...");
                
                pntSize.setX(fetchWidth);
                pntSize.setY(fetchHeight);
                
                log(context, "Request_MeasureTerrainInterpolate, min coord ready, fetch size ready, creating pixel block...");
                
                IPixelBlock pixelBlock = null;
                IPixelBlock3 pixelBlock3 = null;
                
                final Object dataGrid;
                // dataGrid is taken before the finally block releases both pixel block references,
                // and they are released even when creating or reading the block fails.
                try {
                    pixelBlock = rawPixels.createPixelBlock(pntSize);
                    pixelBlock3 = new IPixelBlock3Proxy(pixelBlock);
                    log(context, "Request_MeasureTerrainInterpolate, got pixel block, reading from raw pixels...");
                    rawPixels.read(minPnt, pixelBlock);
                    log(context, "Request_MeasureTerrainInterpolate, got pixel block, reading complete, retrieving pixel data...");
                    // Only plane 0 is read, since the raw pixels come from a single band.
                    dataGrid = pixelBlock3.getPixelData(0);
                } finally {
                    context.releaseImmediately(pixelBlock3);
                    context.releaseImmediately(pixelBlock);
                }

                log(context, "Request_MeasureTerrainInterpolate, got pixel block, got pixel data, setting up data accessor...");
                // valueAt on the accessor returns doubles, addressed by column then row offset
                // within the fetched block.
                final RasterData raster2d = RasterData.create(dataGrid, rawDataType);

                log(context, "Request_MeasureTerrainInterpolate, got pixel block, got data accessor, iterating cache " +
                                " (coords in cache: " + terrainInterpolatePairs.size() + ")...");

                for (final CoordinatePair pair : terrainInterpolatePairs) {

                    final ICoordinate originalCoord = pair.getFirst();
                    final ICoordinate gridCoord = pair.getSecond();

                    // Offsets are relative to the block's top-left cell; a grid column of 12 with
                    // a block minimum of 10 gives column 2.
                    final int colLower = (Integer) gridCoord.getX() - terrainInterpolateCache.getMinX();
                    final int rowLower = (Integer) gridCoord.getY() - terrainInterpolateCache.getMinY();

                    // The four corners are the cell at gridCoord and its right, lower and
                    // lower-right neighbours, which the cache's maximum includes.
                    final double elevAtLowerLeft = raster2d.valueAt(colLower, rowLower); // TL
                    final double elevAtLowerRight = raster2d.valueAt(colLower + 1, rowLower); // TR
                    final double elevAtUpperRight = raster2d.valueAt(colLower + 1, rowLower + 1); // BR
                    final double elevAtUpperLeft = raster2d.valueAt(colLower, rowLower + 1);  // BL

                    // Without a no-data value NaN is used, which isValidValue rejects anyway, so
                    // only NaN and the range check remain.
                    final double noData = noDataValue == null ? Double.NaN : noDataValue;
                    // One failing corner invalidates the coordinate, so no value is ever
                    // interpolated from fewer than four cells.
                    final boolean valid = Arrays.stream(new double[] {
                            elevAtLowerLeft,
                            elevAtLowerRight,
                            elevAtUpperRight,
                            elevAtUpperLeft })
                            .allMatch(v -> MeasureTerrainInterpolateHandler.isValidValue(v, noData) && !(v < minValue) && !(v > maxValue));


                    final double resultValue;
                    if (valid) {

                        // leftX and topY are the centre of the coordinate's grid cell, so ratioX
                        // and ratioY are the fractions of a cell by which the point lies right of
                        // and below that centre.
                        final double leftX = gridMapper.cellCenterX((Integer) gridCoord.getX());
                        final double localX = (Double) originalCoord.getX() - leftX;
                        final double topY = gridMapper.cellCenterY((Integer) gridCoord.getY());
                        final double localY = topY - (Double) originalCoord.getY();
                        final double ratioX = localX / rasterGrid.getCellWidth();
                        final double ratioY = localY / rasterGrid.getCellHeight();

                        // bilinear. compute r1,r2
                        final double r1 = elevAtLowerLeft + (elevAtUpperLeft - elevAtLowerLeft) * ratioY;
                        final double r2 = elevAtLowerRight + (elevAtUpperRight - elevAtLowerRight) * ratioY;
                        // r1 runs down the left column from the TL to the BL value and r2 down the
                        // right column; with TL 100, TR 110, BL 120, BR 130, ratioX 0.5 and ratioY
                        // 0.25, r1 is 105, r2 is 115 and the result 110.
                        resultValue = r1 + (r2 - r1) * ratioX;

                    } else {
                        // Coordinates that fail the checks stay in the result with NaN as z, so
                        // the point count matches the input.
                        resultValue = Double.NaN;
                    }

                    // Only z is new: x, y and the identifier come from the projected input
                    // coordinate.
                    coordResult.add(CoordinateBuilder.xyz((Double) originalCoord.getX(), (Double) originalCoord.getY(), resultValue)
                                                     .id(originalCoord.getIdentifier())
                                                     .build());
                }


                log(context, "Request_MeasureTerrainInterpolate, got pixel block, cache coords iterated, resetting cache...");

                // c) reset
                terrainInterpolateCache.clear();
            }
        }


        log(context, "Request_MeasureTerrainInterpolate, coord iteration complete, setting up z-enabled result geometry...");


        // Unlike the polyline branch, the single point result is returned without projection back
        // to origSR.
        if (pointColl instanceof IPointCollSinglepoint) {

            if (coordResult.size() != 1) {
                throw context.getUncheckedException(null, ELogCode.ERROR_GEOMETRY, "invalid result point size for pointCollPoint (expected: 1, got: " + coordResult.size() + ")");
            }

            final IPointCollSinglepoint point = PointCollPoint.singlepart(coordResult.get(0), pointColl.getSpatialReference());

            return GeometryConverter.toGeometry(point);


        } else if (pointColl instanceof IPointCollPolyline) {

            if (coordResult.size() > 1) {

                final IPointCollPolyline polyline = PointCollPolyline.singlepart(coordResult, pointColl.getSpatialReference());

                final Type_Geometry resultGeometry = GeometryConverter.toGeometry(polyline);
                // The spatial reference is set so that projectGeometry treats the raster's
                // reference as the source.
                resultGeometry.setSpatialReference(rasterSR);

                // reproject the geometry to match user SR
                return projectGeometry(resultGeometry, origSR, gt, context);

            } else {

                throw context.getUncheckedException(null, ELogCode.ERROR_GEOMETRY, "invalid result point size for pointCollPolylinet (expected: >1, got: " + coordResult.size() + ")");
            }

        } else {

            throw context.getUncheckedException(null,
                                                 ELogCode.ERROR_GEOMETRY_INPUT,
                                                 "unhandled point coll type " +
                                                    "(expected: " + IPointCollPolyline.class.getSimpleName() + "|" + IPointCollSinglepoint.class.getSimpleName() + ", " +
                                                    "got: " + pointColl.getClass().getSimpleName() + ")");
        }
    }


    /**
     * @return the top-left corner of the raster
     */
    private static ICoordinate getRasterOrigin(final IRaster raster) {
        // XMin with YMax is used because rows count downward from the top edge, matching topY
        // minus y in processRaster.
        final IEnvelope extent = new IRasterPropsProxy(raster).getExtent();
        return Coordinate.xy(extent.getXMin(), extent.getYMax());
    }

    /**
     * @return the band's entry of the raster's no-data values, null when it has none
     */
    private static Double resolveNoData(final ISoeContext context, final Object noDataObj, final int band) {
        Double noData = null;
        // A scalar value or a too-short array yields null, and an array entry that is not a Number
        // throws ClassCastException.
        if (noDataObj != null && noDataObj.getClass().isArray() && band < Array.getLength(noDataObj)) {
            noData = ((Number) Array.get(noDataObj, band)).doubleValue();
        }
        log(context, "Request_MeasureTerrainInterpolate, no data value of band " + band + ": " + noData);
        return noData;
    }

    private static boolean isValidValue(final double value, final double noData) {
        // A value must equal noData exactly to be rejected; any comparison with NaN is unequal, so
        // a NaN noData rejects only NaN values.
        return !Double.isNaN(value) && value != noData;
    }

    /**
     * Projects the geometry into the spatial reference, through the geotransformation when one is
     * given and the two spatial references differ.
     */
    private static Type_Geometry projectGeometry(final Type_Geometry geometry, final Type_Spatial_Reference spatialReference,
                                                 final Type_Geotransformation_Syn gt, final ISoeContext context) {
        final IGeometry3 projected = Converters.toGeometry(geometry, context);
        final ISpatialReference from = projected.getSpatialReference();
        final ISpatialReference to = Converters.toSpatialReference(spatialReference, context);
        // Only factory codes are compared, so two references with the same code take the plain
        // project path. A null source reference also takes the plain path.
        if (gt != null && from != null && from.getFactoryCode() != to.getFactoryCode()) {
            final GeoTransformationRef ref = GeoTransformationUtil.createTransformationRef(from, to, gt.getWkid(), context);
            // The reference from GeoTransformationUtil supplies both the transformation and the
            // code passed as projectEx's second argument.
            projected.projectEx(to, ref.getCode(), ref.getTransformation(), false, -1, -1);
        } else {
            projected.project(to);
        }
        return Converters.toGeometryBean(projected, context);
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_MeasureTerrainInterpolate();
    }

    @Override
    protected final void handle(final Type_Subrequest_Ssc subrequest, final Type_Subresponse_Ssc subresponse) {

        final Type_Subrequest_MeasureTerrainInterpolate request = (Type_Subrequest_MeasureTerrainInterpolate) subrequest;
        final Type_Subresponse_MeasureTerrainInterpolate response = (Type_Subresponse_MeasureTerrainInterpolate) subresponse;
        // The timed entries are written out only when every layer succeeds, since an exception
        // leaves handle before dumpLog.
        final TimedLog timedLog = new TimedLog(this);
        timedLog.addEntry("Request_MeasureTerrainInterpolate, begin...");

        try {

            final String serviceName = request.getService_Info_Remote().getService_Name();
            final String mapName = request.getService_Info_Remote().getMap_Name();

            final MapWrapper mapWrapper = MapWrapperFactory.getMapWrapper(getContext(), serviceName, mapName);
            final Type_Geotransformation_Syn geotransformation = request.getGeotransformation();

            // Every layer is measured against the same request geometry, and results are added in
            // the order of the requested layers.
            for (final Type_TerrainLayer rasterLayer : request.getTerrainLayers()) {

                timedLog.addEntry("nextLayer...");
                final MapLayer mapLayer = mapWrapper.getLayers().getLayer(rasterLayer.getLayerId().intValue());
                // A layer that is not a raster layer fails this cast, which the catch below turns
                // into a handler error.
                final IRasterLayer esriRasterLayer = (IRasterLayer) mapLayer.getLayer(getContext());
                timedLog.addEntry("... named: " + esriRasterLayer.getName());
                final Type_Geometry geometry = processRaster(getContext(),
                                                             esriRasterLayer,
                                                             rasterLayer.getBandIndex(),
                                                             request.getGeometry(),
                                                             geotransformation);

                final Type_LayerGeometry layerGeom = new Type_LayerGeometry();
                layerGeom.setLayerID(rasterLayer.getLayerId());
                layerGeom.setGeometry(geometry);
                response.getLayerGeometries().add(layerGeom);
            }

        } catch (Exception ex) {

            // Any failure, including those from processRaster and projection, is rewrapped with
            // ERROR_HANDLER.
            throw getContext().getUncheckedException(ex, ELogCode.ERROR_HANDLER, "unable to measure terrain data (interpolation)");
        }

        timedLog.addEntry("Request_MeasureTerrainInterpolate, done.");
        timedLog.dumpLog();
    }
}
