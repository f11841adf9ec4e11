/*
 * Holds the spatial reference and rotation of a display as given at construction and hands them
 * back unchanged. Both fields are final and no setter exists.
 */
package com.tormerel.measure;

import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.unit.IAngle;

public final class Display implements IDisplay {

    private final Type_Spatial_Reference spatialReference;
    private final IAngle rotation;

    public Display(Type_Spatial_Reference spatialReference, IAngle rotation) {
        this.spatialReference = spatialReference;
        this.rotation = rotation;
    }

    @Override
    public Type_Spatial_Reference getSpatialReference() {
        return spatialReference;
    }

    @Override
    public IAngle getRotation() {
        return rotation;
    }
}
