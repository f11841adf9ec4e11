// Stand-in for the GIS host: the shape type codes.
package com.esri.arcgis.geometry;

public interface esriGeometryType {

    int esriGeometryNull = 0;
    int esriGeometryPoint = 1;
    int esriGeometryMultipoint = 2;
    int esriGeometryPolyline = 3;
    int esriGeometryPolygon = 4;
    int esriGeometryEnvelope = 5;
    int esriGeometryMultiPatch = 9;
}
