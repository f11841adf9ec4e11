package com.tormerel.map.analysis;

import com.esri.arcgis.geometry.IPoint;
import com.esri.arcgis.geometry.Point;
import lombok.AccessLevel;
import lombok.Setter;

import java.io.IOException;

/**
 * A flag or barrier on a network feature that the client selected
 */
@Setter
public final class TraceFlag implements BarrierSpec {

    private int layerIndex;
    private int featureClassId;
    private int objectId;
    /**
     * Lombok makes no setter taking an IPoint; the point is set only from coordinates.
     */
    @Setter(AccessLevel.NONE)
    private IPoint point;

    /**
     * @param x where the client selected the feature
     * @param y where the client selected the feature
     */
    public void setPoint(double x, double y) throws IOException {
        // A new Point each call, so an earlier point is never changed.
        point = new Point();
        point.setX(x);
        point.setY(y);
    }

    @Override
    public int getLayerId() {
        return layerIndex;
    }

    @Override
    public int getUserClassId() {
        return featureClassId;
    }

    /**
     * User id and object id are the same field.
     */
    @Override
    public int getUserId() {
        return objectId;
    }

    @Override
    public int getObjectId() {
        return objectId;
    }

    /**
     * The flag names its feature; nothing places the selection point along the edge, so an edge
     * flag sits at the middle of its edge.
     */
    @Override
    public double getPosition() {
        return 0.5;
    }
}
