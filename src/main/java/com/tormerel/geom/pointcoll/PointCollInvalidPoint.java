/*
 * A single point with no parts, built from an empty part list, whose coordinate is always null;
 * only the spatial reference is kept.
 */
package com.tormerel.geom.pointcoll;

import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.geom.coordinate.ICoordinate;

import java.util.List;

/**
 * A point without coordinates
 */
public final class PointCollInvalidPoint extends AbstractPointColl implements IPointCollSinglepoint {

    public PointCollInvalidPoint(Type_Spatial_Reference spatialReference) {
        super(List.of(), spatialReference);
    }

    @Override
    public ICoordinate getCoordinate() {
        return null;
    }
}
