/*
 * Helpers that convert between ArcObjects geometries and geometry beans, shared by the subclasses.
 * Towards ArcObjects, addParts makes one new part for each coordinate list and fills it with
 * addPoints, which builds each point with toPoint through the context. Back to beans, toParts
 * first gathers the points of every part and sets hasZ and hasM from all of them. It then writes
 * each part with toCoordinates, which reads those flags. Spatial references are copied in either
 * direction only when the source has one.
 */
package com.tormerel.converter;

import com.esri.arcgis.geometry.IGeometry;
import com.esri.arcgis.geometry.IGeometryCollection;
import com.esri.arcgis.geometry.IPoint;
import com.esri.arcgis.geometry.IPointCollection;
import com.esri.arcgis.geometry.Point;
import com.tormerel.comm.beans.esri.Array_Of_Coords;
import com.tormerel.comm.beans.esri.Array_Of_Double;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.handler.ISoeContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Coordinates, parts and spatial references shared by the geometry converters
 */
abstract class AbstractGeometryConverter extends SymmetricConverter {

    /**
     * Passes the host and bean classes on to the SymmetricConverter constructor.
     */
    AbstractGeometryConverter(Class host, Class bean) {
        super(host, bean);
    }

    /**
     * The geometry gets the converted reference only when the bean has one; otherwise it keeps the
     * reference it already had. The same geometry is returned for chaining.
     */
    static <G extends IGeometry> G withSpatialReference(G geometry, Type_Geometry bean, ISoeContext ctx) {
        if (bean.getSpatialReference() != null) {
            geometry.setSpatialReferenceByRef(Converters.toSpatialReference(bean.getSpatialReference(), ctx));
        }
        return geometry;
    }

    /**
     * Mirror of the method above: a geometry without a spatial reference leaves the bean's
     * reference untouched.
     */
    static <B extends Type_Geometry> B withSpatialReference(B bean, IGeometry geometry, ISoeContext ctx) {
        if (geometry.getSpatialReference() != null) {
            bean.setSpatialReference(Converters.toSpatialReferenceBean(geometry.getSpatialReference(), ctx));
        }
        return bean;
    }

    /**
     * @param coordinates x, y, then z when hasZ, then m when hasM
     */
    static IPoint toPoint(Array_Of_Double coordinates, boolean hasZ, boolean hasM, ISoeContext ctx) {
        // At least x and y are required; with fewer than two values, get throws
        // IndexOutOfBoundsException.
        List<Double> values = coordinates.getDoubles();
        IPoint point = (IPoint) ctx.createObject(IPoint.class, Point.class);
        point.setX(values.get(0));
        point.setY(values.get(1));
        // z and m are read by position, and a missing value is skipped instead of failing. With
        // hasZ, hasM and [1, 2, 3], z is 3 and m is not set. With only hasM and [1, 2, 5], m is 5
        // because next stays 2.
        int next = 2;
        if (hasZ && next < values.size()) {
            point.setZ(values.get(next++));
        }
        if (hasM && next < values.size()) {
            point.setM(values.get(next));
        }
        return point;
    }

    /**
     * Writes x, y, then z and m only when the flags ask for them, matching the layout toPoint
     * reads; a NaN z or m is written as NaN when its flag is set.
     */
    static Array_Of_Double toCoordinates(IPoint point, boolean hasZ, boolean hasM) {
        Array_Of_Double coordinates = new Array_Of_Double();
        coordinates.getDoubles().add(point.getX());
        coordinates.getDoubles().add(point.getY());
        if (hasZ) {
            coordinates.getDoubles().add(point.getZ());
        }
        if (hasM) {
            coordinates.getDoubles().add(point.getM());
        }
        return coordinates;
    }

    /**
     * Every point is built with the bean's hasZ and hasM, so all points of a geometry share one
     * layout.
     */
    static void addPoints(IPointCollection target, List<Array_Of_Double> points, Type_Geometry bean, ISoeContext ctx) {
        for (Array_Of_Double coordinates : points) {
            target.addPoint(toPoint(coordinates, bean.isHasZ(), bean.isHasM(), ctx));
        }
    }

    /**
     * newPart must supply a fresh, empty collection for each part that is also an IGeometry, or
     * the cast below throws ClassCastException.
     */
    static void addParts(IGeometryCollection target, List<Array_Of_Coords> parts, Supplier<IPointCollection> newPart, Type_Geometry bean, ISoeContext ctx) {
        for (Array_Of_Coords coordinates : parts) {
            IPointCollection part = newPart.get();
            addPoints(part, coordinates.getPoints(), bean, ctx);
            target.addGeometry((IGeometry) part);
        }
    }

    static List<IPoint> points(IPointCollection collection) {
        List<IPoint> points = new ArrayList<>();
        for (int i = 0; i < collection.getPointCount(); i++) {
            points.add(collection.getPoint(i));
        }
        return points;
    }

    /**
     * Reads the bean's flags, so for geometries coming from ArcObjects, setAxes must run before
     * this.
     */
    static Array_Of_Coords toCoordinates(List<IPoint> points, Type_Geometry bean) {
        Array_Of_Coords coordinates = new Array_Of_Coords();
        for (IPoint point : points) {
            coordinates.getPoints().add(toCoordinates(point, bean.isHasZ(), bean.isHasM()));
        }
        return coordinates;
    }

    /**
     * hasZ and hasM are set where any point has a value
     */
    static void setAxes(Type_Geometry bean, List<IPoint> points) {
        // NaN marks a missing z or m: one point with a value sets the flag, and an empty list sets
        // both flags to false.
        bean.setHasZ(points.stream().anyMatch(p -> !Double.isNaN(p.getZ())));
        bean.setHasM(points.stream().anyMatch(p -> !Double.isNaN(p.getM())));
    }

    /**
     * Two passes: the first collects the points of every part so the flags reflect the whole
     * geometry, and the second writes every part with those same flags.
     */
    static List<Array_Of_Coords> toParts(IGeometryCollection collection, Type_Geometry bean) {
        List<List<IPoint>> parts = new ArrayList<>();
        List<IPoint> all = new ArrayList<>();
        for (int i = 0; i < collection.getGeometryCount(); i++) {
            // parts.get(i) is the list added just above, because parts grows by one entry per
            // iteration.
            parts.add(points((IPointCollection) collection.getGeometry(i)));
            all.addAll(parts.get(i));
        }
        // Example: with two parts where only the second has z values, hasZ becomes true, so the
        // first part's points are also written with z, as NaN.
        setAxes(bean, all);
        List<Array_Of_Coords> result = new ArrayList<>();
        for (List<IPoint> part : parts) {
            result.add(toCoordinates(part, bean));
        }
        return result;
    }
}
