/*
 * Holds two corner coordinates and a spatial reference. Width and height are max minus min, so
 * they are negative when max lies below min.
 */
package com.tormerel.geom;

import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.geom.coordinate.ICoordinate;
import lombok.Getter;

/**
 * Axis-parallel rectangle from min to max
 */
@Getter
public final class EnvelopeSyn {

    private final ICoordinate min;
    private final ICoordinate max;
    private final Type_Spatial_Reference spatialReference;

    /**
     * @deprecated envelopes are taken from point collections
     */
    @Deprecated
    public EnvelopeSyn(ICoordinate min, ICoordinate max, Type_Spatial_Reference spatialReference) {
        this.min = min;
        this.max = max;
        this.spatialReference = spatialReference;
    }

    public double getWidth() {
        // Reads X and Y as Double, so both corners must hold Double values, as Coordinate.xy
        // produces.
        return max.<Double>getX() - min.<Double>getX();
    }

    public double getHeight() {
        return max.<Double>getY() - min.<Double>getY();
    }
}
