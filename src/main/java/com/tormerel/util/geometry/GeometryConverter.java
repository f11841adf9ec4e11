package com.tormerel.util.geometry;

import com.tormerel.comm.beans.esri.Array_Of_Coords;
import com.tormerel.comm.beans.esri.Array_Of_Double;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.esri.Type_Multipoint;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.comm.beans.esri.Type_Polygon;
import com.tormerel.comm.beans.esri.Type_Polyline;
import com.tormerel.geom.EAxis;
import com.tormerel.geom.IAxisAware;
import com.tormerel.geom.PartCollectionUtil;
import com.tormerel.geom.coordinate.Coordinate;
import com.tormerel.geom.coordinate.CoordinateBuilder;
import com.tormerel.geom.coordinate.ICoordinate;
import com.tormerel.geom.pointcoll.IPartCollSingle;
import com.tormerel.geom.pointcoll.IPointColl;
import com.tormerel.geom.pointcoll.IPointCollMultipoint;
import com.tormerel.geom.pointcoll.IPointCollPolygon;
import com.tormerel.geom.pointcoll.IPointCollPolyline;
import com.tormerel.geom.pointcoll.IPointCollSinglepoint;
import com.tormerel.geom.pointcoll.PointCollInvalidPoint;
import com.tormerel.geom.pointcoll.PointCollPoint;
import com.tormerel.geom.pointcoll.PointCollPolygon;
import com.tormerel.geom.pointcoll.PointCollPolyline;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * converts between the ArcGIS geometry beans and the internal point collection geometries
 */
public final class GeometryConverter {

    /**
     * convert array of coordinates from the ArcGIS object into the internal coordinate objects
     *
     * @param aoc The instance to convert
     * @param isZPresent True if Z should be parsed (otherwise it will be ignored)
     * @param isMPresent True if M should be parsed (otherwise it will be ignored)
     * @param swapWorldAxes2D True if X and Y should be swapped
     * @return A list of coordinates
     */
    private static List parseCoordinateList(Array_Of_Coords aoc, boolean isZPresent, boolean isMPresent, boolean swapWorldAxes2D)
    {
        List outputList = new ArrayList();
        
        // Each entry of aoc.getPoints() must be an Array_Of_Double; any other element type fails
        // the cast with a ClassCastException.
        for(int i=0; i<aoc.getPoints().size(); i++)
        {
            Array_Of_Double aod = aoc.getPoints().get(i);
            // Output order follows input order, so ring and path vertex order is kept as received.
            outputList.add(Coordinate.parseWorldCoordinate(aod.getDoubles().toArray(new Double[0]), isZPresent, isMPresent, swapWorldAxes2D));
        }
        
        return outputList;
    }

    /**
     * convert an instance of Array_Of_Double from the ArcGIS object into an internal coordinate object
     *
     * @param aod The instance to convert
     * @param isZPresent True if Z should be parsed (otherwise it will be ignored)
     * @param isMPresent True if M should be parsed (otherwise it will be ignored)
     * @param swapWorldAxes2D True if X and Y should be swapped
     * @return A coordinate
     */
    private static ICoordinate parseCoordinate(Array_Of_Double aod, boolean isZPresent, boolean isMPresent, boolean swapWorldAxes2D)
    {
        // The list is copied element by element into an array of its exact size before parsing; an
        // empty list yields an empty array.
        Double[] dList = new Double[aod.getDoubles().size()];

        for(int i=0; i<aod.getDoubles().size(); i++)
        {
            dList[i] = aod.getDoubles().get(i);
        }

        return Coordinate.parseWorldCoordinate(dList, isZPresent, isMPresent, swapWorldAxes2D);
    }

    /**
     * convert the specified coordinate path into an array of coordinates
     * @param iterator The coordinates to add
     * @param hasZ True if the output should have Z values (otherwise it will be ignored)
     * @param hasM True if the output should have M values (otherwise it will be ignored)
     * @return An instance of Array_Of_Coords
     */
    private static Array_Of_Coords toArrayCoords(Iterator iterator, boolean hasZ, boolean hasM)
    {
        Array_Of_Coords output = new Array_Of_Coords();
        
        while(iterator.hasNext())
        {
            output.getPoints().add(GeometryConverter.toArrayDouble((ICoordinate)iterator.next(), hasZ, hasM));
        }
        
        return output;
    }

    /**
     * convert an instance of a coordinate into Array_Of_Double
     * @param coord The coordinate to convert
     * @param hasZ True if the output should have Z values (otherwise it will be ignored)
     * @param hasM True if the output should have M values (otherwise it will be ignored)
     * @return An instance of Array_Of_Double
     */
    private static Array_Of_Double toArrayDouble(ICoordinate coord, boolean hasZ, boolean hasM)
    {
        Array_Of_Double output = new Array_Of_Double();
        
        // X and Y are always written first, then Z and then M only when requested, so a reader
        // must use the same hasZ/hasM flags to know each value's position; with both set the array
        // is [x, y, z, m].
        output.getDoubles().add(coord.getX());
        output.getDoubles().add(coord.getY());
        
        if(hasZ)
        {
            output.getDoubles().add(coord.getValue(EAxis.Z));
        }
        
        if(hasM)
        {
            output.getDoubles().add(coord.getValue(EAxis.M));
        }
        
        return output;
    }

    /**
     * convert the ArcGIS geometry into the internal geometry<br/>
     * - unsupported geometry types throw an unchecked exception
     * @param geom The ArcGIS geometry
     * @param context The service context
     * @return An internal geometry
     */
    public static IPointColl toPointColl(Type_Geometry geom, ISoeContext context)
    {
        // Boolean.TRUE.equals treats a null flag as false, so a bean that never set hasZ or hasM
        // is read as 2D without M.
        boolean hasZ = Boolean.TRUE.equals(geom.isHasZ());
        boolean hasM = Boolean.TRUE.equals(geom.isHasM());
        // Input from ArcGIS is never axis-swapped here; swapWorldAxes2D is always false on this
        // path.
        return buildPointColl(geom, hasZ, hasM, false, context);
    }

    /**
     * convert a geometry from the possible arcgis types into the local api geometry type<br/>
     * - unsupported geometry types throw an unchecked exception
     * @param geom The Type_Geometry to convert into the internal geometry type
     * @param hasZ True if the geometry has Z values (otherwise ignored)
     * @param hasM True if the geometry has M values (otherwise ignored)
     * @param swapWorldAxes2D True if the X and Y axes should be swapped
     * @param context The service context
     * @return An internal point collection geometry
     */
    private static IPointColl buildPointColl(Type_Geometry geom, boolean hasZ, boolean hasM, boolean swapWorldAxes2D, ISoeContext context)
    {
        if(geom instanceof Type_Polygon)
        {
            Type_Polygon poly = (Type_Polygon) geom;
            List rings = poly.getRings();
            int count = rings.size();

            // A polygon with no rings converts to null rather than an empty geometry, so callers
            // must handle null.
            if(count<=0)
            {
                return null;
            }
            else
            {
                List<IPointCollPolygon> standardPolygons = new ArrayList<IPointCollPolygon>();

                for(int i=0; i<count; i++)
                {
                    Array_Of_Coords ringCoords = (Array_Of_Coords)rings.get(i);
                    // Each ring becomes its own single-part polygon; rings are not grouped into
                    // shells and holes at this point.
                    List standardPoints = parseCoordinateList(ringCoords, hasZ, hasM, false);
                    IPointCollPolygon polygon = PointCollPolygon.singlepart(standardPoints, null);
                    standardPolygons.add(polygon);
                }

                // A single ring is returned as a singlepart polygon instead of a one-element
                // multipart.
                if(standardPolygons.size() == 1)
                {
                    return standardPolygons.get(0);
                }
                else
                {
                    return PointCollPolygon.multipart(standardPolygons, null); 
                }
            }
        }
        else if(geom instanceof Type_Polyline)
        {
            Type_Polyline poly = (Type_Polyline) geom;
            List paths = poly.getPaths();

            int count = paths.size();
            // A polyline with no paths converts to null, matching the polygon case.
            if(count<=0)
            {
                return null;
            }
            else
            {
                List<IPointCollPolyline> standardPolylines = new ArrayList<IPointCollPolyline>();

                for(int i=0; i<poly.getPaths().size(); i++)
                {
                    Array_Of_Coords pathCoords = poly.getPaths().get(i);
                    List standardPoints = parseCoordinateList(pathCoords, hasZ, hasM, false);
                    IPointCollPolyline polyline = PointCollPolyline.singlepart(standardPoints, null);
                    standardPolylines.add(polyline);
                }

                // One path yields a singlepart polyline; two or more yield a multipart built from
                // the per-path singleparts.
                if(standardPolylines.size()==1)
                {
                    return standardPolylines.get(0);
                }
                else
                {
                    return PointCollPolyline.multipart(standardPolylines, null);
                }
            }
        }
        else if(geom instanceof Type_Point)
        {
            Type_Point point = (Type_Point) geom;

            // Only when both X and Y are NaN is the point treated as empty; a point with just one
            // NaN still becomes a regular coordinate.
            if(Double.isNaN(point.getX()) && Double.isNaN(point.getY()))//in case the geometry is REALLY null
            {
                return new PointCollInvalidPoint(null);
            }
            else
            {
                // Only X and Y are read for a single point, so any Z or M on the incoming point is
                // dropped here regardless of hasZ and hasM.
                ICoordinate coord = CoordinateBuilder.xy(point.getX(), point.getY()).build();
                return PointCollPoint.singlepart(coord, null);
            }
        }
        else if(geom instanceof Type_Multipoint)
        {
            Type_Multipoint point= (Type_Multipoint) geom;
            List points = point.getPoints();
            int count = point.getPoints().size();
            // An empty multipoint converts to null.
            if(count<=0)
            {
                return null;
            }
            else
            {
                List<ICoordinate> standardPoints = new ArrayList<ICoordinate>(); 

                for(int i=0; i<count; i++)
                {
                    Array_Of_Double pointCoords = (Array_Of_Double) points.get(i);
                    ICoordinate standardPoint = parseCoordinate(pointCoords, hasZ, hasM, false);
                    standardPoints.add(standardPoint);
                }

                // Unlike polygons and polylines, a multipoint is always built as multipart, even
                // when it holds exactly one point.
                return PointCollPoint.multipart(standardPoints, null);
            }
        }
        else
        {
            // Any other Type_Geometry subclass ends here with an unchecked exception from the
            // context.
            throw context.getUncheckedException(null, ELogCode.ERROR_NOT_SUPPORTED, "unhandled geometry type (%s)", geom.getClass());
        }
    }

    /**
     * convert the internal geometry into the ArcGIS geometry
     * @param pointColl An internal geometry
     * @return The ArcGIS geometry
     */
    public static Type_Geometry toGeometry(IPointColl pointColl)
    {
        if(pointColl==null)
        {
            return null;
        }
        else
        {
            Type_Geometry output = null;
            // Z and M are written for the whole geometry when any coordinate has some values on
            // that axis, so every output vertex then carries a Z or M slot.
            boolean hasZ = IAxisAware.EGeometryStatus.hasSomeValues(pointColl.getZStatus());
            boolean hasM = IAxisAware.EGeometryStatus.hasSomeValues(pointColl.getMStatus());

            if(pointColl instanceof IPointCollPolygon)
            {
                Type_Polygon polygon = new Type_Polygon();
                polygon.setHasZ(hasZ);
                polygon.setHasM(hasM);
                // Multipart geometries are flattened into singleparts and each becomes one ring or
                // path, in iteration order.
                List<IPartCollSingle> polygonSingleparts = PartCollectionUtil.toSingleparts(pointColl.getAsPartColl());

                Iterator iter = polygonSingleparts.iterator();
                while(iter.hasNext())
                {
                    IPartCollSingle polygonSinglepart = (IPartCollSingle) iter.next();
                    polygon.getRings().add(GeometryConverter.toArrayCoords(polygonSinglepart.getPointCollIterator(), hasZ, hasM));
                }

                output = polygon;
            }
            else if(pointColl instanceof IPointCollPolyline)
            {
                Type_Polyline polyline = new Type_Polyline();
                polyline.setHasZ(hasZ);
                polyline.setHasM(hasM);
                List<IPartCollSingle> polylineSingleparts = PartCollectionUtil.toSingleparts(pointColl.getAsPartColl());

                Iterator iter = polylineSingleparts.iterator();
                while(iter.hasNext())
                {
                    IPartCollSingle polylineSinglepart = (IPartCollSingle) iter.next();
                    polyline.getPaths().add(GeometryConverter.toArrayCoords(polylineSinglepart.getPointCollIterator(), hasZ, hasM));
                }

                output = polyline;
            }
            else if(pointColl instanceof IPointCollSinglepoint)
            {
                Type_Point point = new Type_Point();

                // A single point takes its Z and M flags from its own coordinate status instead of
                // the collection-level hasZ and hasM.
                ICoordinate coord = pointColl.getFirstNode();

                point.setX(coord.getX());
                point.setY(coord.getY());

                if(IAxisAware.EGeometryStatus.hasSomeValues(coord.getZStatus()))
                {
                    point.setZ(coord.getValue(EAxis.Z));
                    point.setHasZ(true);
                }
                if(IAxisAware.EGeometryStatus.hasSomeValues(coord.getMStatus()))
                {
                     point.setM(coord.getValue(EAxis.M));
                     point.setHasM(true);
                }

                output = point;
            }
            else if(pointColl instanceof IPointCollMultipoint)
            {
                Type_Multipoint multipoint = new Type_Multipoint();
                multipoint.setHasZ(hasZ);
                multipoint.setHasM(hasM);


                Iterator iter = pointColl.getPointCollIterator();

                while(iter.hasNext())
                {
                    ICoordinate coord = (ICoordinate)iter.next();
                    multipoint.getPoints().add(GeometryConverter.toArrayDouble(coord, hasZ, hasM));
                }

                output = multipoint;
            }

            // A collection of none of the four handled kinds returns null here rather than
            // throwing.
            return output;
        }
    }
}
