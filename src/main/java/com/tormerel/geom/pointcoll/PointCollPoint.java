/*
 * Builds point geometries with a given spatial reference: singlepart makes one part holding the
 * single coordinate, and multipart puts all given coordinates into one part of the private
 * Multipoint type. getCoordinate reads the single point back as the first node.
 */
package com.tormerel.geom.pointcoll;

import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.geom.coordinate.ICoordinate;

import java.util.List;

public final class PointCollPoint extends AbstractPointColl implements IPointCollSinglepoint {

    private static final class Multipoint extends AbstractPointColl implements IPointCollMultipoint {

        private Multipoint(List<ICoordinate> points, Type_Spatial_Reference spatialReference) {
            // The whole list becomes one part; a null list throws NullPointerException from
            // List.of.
            super(List.of(points), spatialReference);
        }
    }

    private PointCollPoint(ICoordinate point, Type_Spatial_Reference spatialReference) {
        // List.of rejects null, so a null point throws NullPointerException here.
        super(List.of(List.of(point)), spatialReference);
    }

    public static IPointCollSinglepoint singlepart(ICoordinate point, Type_Spatial_Reference spatialReference) {
        return new PointCollPoint(point, spatialReference);
    }

    public static IPointColl multipart(List<ICoordinate> points, Type_Spatial_Reference spatialReference) {
        return new Multipoint(points, spatialReference);
    }

    @Override
    public ICoordinate getCoordinate() {
        return getFirstNode();
    }
}
