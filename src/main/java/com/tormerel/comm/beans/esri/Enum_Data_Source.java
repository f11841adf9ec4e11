/*
 * Kinds of data source; Type_Data_Source_Raster keeps one as its type.
 */
package com.tormerel.comm.beans.esri;

public enum Enum_Data_Source {

    TABLE,
    RASTER,
}
