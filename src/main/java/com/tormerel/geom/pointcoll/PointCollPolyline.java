/*
 * Builds polylines from paths with a given spatial reference: singlepart wraps one path as the
 * only part, and multipart merges the parts that partsOf collects from the given polylines into
 * one polyline, keeping their order as partsOf returns it.
 */
package com.tormerel.geom.pointcoll;

import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.geom.coordinate.ICoordinate;

import java.util.List;

public final class PointCollPolyline extends AbstractPointColl implements IPointCollPolyline {

    private PointCollPolyline(List<List<ICoordinate>> paths, Type_Spatial_Reference spatialReference) {
        super(paths, spatialReference);
    }

    public static IPointCollPolyline singlepart(List<ICoordinate> path, Type_Spatial_Reference spatialReference) {
        return new PointCollPolyline(List.of(path), spatialReference);
    }

    public static IPointColl multipart(List<IPointCollPolyline> polylines, Type_Spatial_Reference spatialReference) {
        return new PointCollPolyline(partsOf(polylines), spatialReference);
    }
}
