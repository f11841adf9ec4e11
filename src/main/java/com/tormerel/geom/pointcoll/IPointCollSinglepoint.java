package com.tormerel.geom.pointcoll;

import com.tormerel.geom.coordinate.ICoordinate;

/**
 * One part with one coordinate, or no part at all when invalid.
 */
public interface IPointCollSinglepoint extends IPointColl {

    /**
     * @return the point, null for an invalid point
     */
    ICoordinate getCoordinate();
}
