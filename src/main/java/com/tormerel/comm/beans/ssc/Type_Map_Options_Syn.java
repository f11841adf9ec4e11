package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Map_Options;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import lombok.Getter;

/**
 * Map options with the spatial reference, rotation (degrees), resolution (map units a pixel) and
 * centre of the image
 */
@Getter
public class Type_Map_Options_Syn extends Type_Map_Options {

    private Type_Spatial_Reference spatialReference;
    private double rotation;
    /**
     * Map units per pixel; for example, 0.5 on an 800-pixel-wide image covers 400 map units.
     */
    private double resolution;
    private Type_Point center;
}
