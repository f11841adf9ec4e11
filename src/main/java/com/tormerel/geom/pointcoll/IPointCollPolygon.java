/*
 * Marker type for polygon collections, implemented by PointCollPolygon; adds nothing to
 * IPointColl.
 */
package com.tormerel.geom.pointcoll;

public interface IPointCollPolygon extends IPointColl {
}
