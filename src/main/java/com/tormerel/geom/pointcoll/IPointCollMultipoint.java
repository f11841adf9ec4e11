/*
 * Marker type for multipoint collections; adds nothing to IPointColl.
 */
package com.tormerel.geom.pointcoll;

public interface IPointCollMultipoint extends IPointColl {
}
