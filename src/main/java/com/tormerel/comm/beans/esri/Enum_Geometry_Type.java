/*
 * Geometry kinds named by constant: point, polyline, polygon and multipatch.
 */
package com.tormerel.comm.beans.esri;

public enum Enum_Geometry_Type {

    ESRI_GEOMETRY_POINT,
    ESRI_GEOMETRY_POLYLINE,
    ESRI_GEOMETRY_POLYGON,
    ESRI_GEOMETRY_MULTI_PATCH,
}
