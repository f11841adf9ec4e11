/*
 * Marker type for polyline collections, implemented by PointCollPolyline; adds nothing to
 * IPointColl.
 */
package com.tormerel.geom.pointcoll;

public interface IPointCollPolyline extends IPointColl {
}
