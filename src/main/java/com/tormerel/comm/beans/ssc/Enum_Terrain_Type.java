/*
 * Terrain kinds named by constant: elevation, slope and aspect.
 */
package com.tormerel.comm.beans.ssc;

public enum Enum_Terrain_Type {

    ELEVATION,
    SLOPE,
    ASPECT,
}
