/*
 * Builds polygons from rings with a given spatial reference: singlepart wraps one ring as the only
 * part, and multipart merges the parts that partsOf collects from the given polygons into one
 * polygon.
 */
package com.tormerel.geom.pointcoll;

import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.geom.coordinate.ICoordinate;

import java.util.List;

public final class PointCollPolygon extends AbstractPointColl implements IPointCollPolygon {

    private PointCollPolygon(List<List<ICoordinate>> rings, Type_Spatial_Reference spatialReference) {
        super(rings, spatialReference);
    }

    public static IPointCollPolygon singlepart(List<ICoordinate> ring, Type_Spatial_Reference spatialReference) {
        return new PointCollPolygon(List.of(ring), spatialReference);
    }

    public static IPointColl multipart(List<IPointCollPolygon> polygons, Type_Spatial_Reference spatialReference) {
        return new PointCollPolygon(partsOf(polygons), spatialReference);
    }
}
