package com.tormerel.geom;

/**
 * The kinds of point collections
 */
public enum EPointCollType {

    POINT,
    MULTIPOINT,
    POLYLINE,
    POLYGON,
    MULTIPATCH,
}
