package com.tormerel.core.map.layerinfo;

/**
 * The length and area fields of a feature class, with its esriGeometryType
 */
public interface LengthAreaInfo {

    /**
     * The field names may be null: the factory passes null when a field is missing.
     */
    String getLength();

    String getArea();

    int getShapeType();
}
