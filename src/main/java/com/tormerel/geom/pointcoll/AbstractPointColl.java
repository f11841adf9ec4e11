/*
 * Stores coordinates as nested lists, one per part, and answers each query by flattening them into
 * a fresh list on every call. Z and M status, the first node, the iterator and the envelope all
 * come from that flattened list.
 */
package com.tormerel.geom.pointcoll;

import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.geom.EnvelopeSyn;
import com.tormerel.geom.coordinate.Coordinate;
import com.tormerel.geom.coordinate.ICoordinate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Parts of coordinates in a spatial reference
 */
abstract class AbstractPointColl implements IPointColl {

    private final List<List<ICoordinate>> parts;
    private final Type_Spatial_Reference spatialReference;

    AbstractPointColl(List<List<ICoordinate>> parts, Type_Spatial_Reference spatialReference) {
        this.parts = parts;
        this.spatialReference = spatialReference;
    }

    /**
     * @return the parts of all the collections, in order
     */
    static List<List<ICoordinate>> partsOf(List<? extends IPointColl> collections) {
        // The outer and inner lists are new, filled by draining each part's iterator; the
        // coordinate objects themselves are shared.
        List<List<ICoordinate>> parts = new ArrayList<>();
        for (IPointColl collection : collections) {
            for (IPartCollSingle part : collection.getAsPartColl()) {
                List<ICoordinate> coordinates = new ArrayList<>();
                part.getPointCollIterator().forEachRemaining(coordinates::add);
                parts.add(coordinates);
            }
        }
        return parts;
    }

    private List<ICoordinate> coordinates() {
        return parts.stream().flatMap(List::stream).collect(Collectors.toList());
    }

    private EGeometryStatus status(Function<ICoordinate, EGeometryStatus> axisStatus) {
        long with = coordinates().stream().filter(c -> EGeometryStatus.hasSomeValues(axisStatus.apply(c))).count();
        // A count of zero coordinates with a value is checked first, so an empty collection is
        // NONE. All of them gives ALL and anything between gives PARTIAL; for example, 2 of 3 with
        // Z gives PARTIAL.
        return with == 0 ? EGeometryStatus.NONE : with == coordinates().size() ? EGeometryStatus.ALL : EGeometryStatus.PARTIAL;
    }

    @Override
    public List<? extends IPartCollSingle> getAsPartColl() {
        // Each part is exposed through its list's iterator method, so every iteration starts from
        // the part's first coordinate.
        return parts.stream().map(part -> (IPartCollSingle) part::iterator).collect(Collectors.toList());
    }

    @Override
    public ICoordinate getFirstNode() {
        List<ICoordinate> coordinates = coordinates();
        return coordinates.isEmpty() ? null : coordinates.get(0);
    }

    @Override
    public Iterator<ICoordinate> getPointCollIterator() {
        return coordinates().iterator();
    }

    @Override
    @SuppressWarnings("deprecation")
    public EnvelopeSyn getEnvelope() {
        // Starting at the infinities lets the first coordinate replace them; with no coordinates,
        // min stays positive infinity and max negative infinity. For example, (1, 5) and (3, 2)
        // give min (1, 2) and max (3, 5).
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        for (ICoordinate c : coordinates()) {
            double x = c.<Number>getX().doubleValue();
            double y = c.<Number>getY().doubleValue();
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        return new EnvelopeSyn(Coordinate.xy(minX, minY), Coordinate.xy(maxX, maxY), spatialReference);
    }

    @Override
    public Type_Spatial_Reference getSpatialReference() {
        return spatialReference;
    }

    @Override
    public EGeometryStatus getZStatus() {
        return status(ICoordinate::getZStatus);
    }

    @Override
    public EGeometryStatus getMStatus() {
        return status(ICoordinate::getMStatus);
    }
}
