package com.tormerel.geom.pointcoll;

import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.geom.EnvelopeSyn;
import com.tormerel.geom.IAxisAware;
import com.tormerel.geom.coordinate.ICoordinate;

import java.util.Iterator;
import java.util.List;

/**
 * A geometry as parts of coordinates
 */
public interface IPointColl extends IAxisAware {

    /**
     * Each entry is one part: a path, a ring, or the points of a multipoint.
     */
    List<? extends IPartCollSingle> getAsPartColl();

    /**
     * @return the first coordinate, null when there is none
     */
    ICoordinate getFirstNode();

    /**
     * @return the coordinates of all parts in order
     */
    Iterator<ICoordinate> getPointCollIterator();

    EnvelopeSyn getEnvelope();

    Type_Spatial_Reference getSpatialReference();
}
