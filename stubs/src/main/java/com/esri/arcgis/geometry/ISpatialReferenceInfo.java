// Stand-in for the GIS host: an item of the spatial reference engine (unit, system, transformation).
package com.esri.arcgis.geometry;

public interface ISpatialReferenceInfo {

    int getFactoryCode();

    String getName();
}
