/*
 * The type values by which a layer source's JSON picks its map or data subclass.
 */
package com.tormerel.comm.beans.esri;

public enum Enum_Layer_Source {

    MAP_LAYER,
    DATA_LAYER,
}
