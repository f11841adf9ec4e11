package com.tormerel.measure;

import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.unit.IAngle;

/**
 * The display markup is drawn on: its spatial reference and its rotation
 */
public interface IDisplay {

    /**
     * The spatial reference the markup's coordinates are placed in.
     */
    Type_Spatial_Reference getSpatialReference();

    IAngle getRotation();
}
