package com.tormerel.core.map.layerinfo;

/**
 * The length and area fields of a feature class; the precision holds its esriGeometryType
 */
public interface LengthAreaInfo {

    String getLength();

    String getArea();

    int getPrecision();
}
