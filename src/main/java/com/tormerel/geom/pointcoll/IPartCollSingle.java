package com.tormerel.geom.pointcoll;

import com.tormerel.geom.coordinate.ICoordinate;

import java.util.Iterator;

/**
 * One part (path, ring or the points of a multipoint)
 */
public interface IPartCollSingle {

    /**
     * Iterates the coordinates of this part only.
     */
    Iterator<ICoordinate> getPointCollIterator();
}
