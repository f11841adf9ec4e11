// Stand-in for the GIS host: the paths of a polyline or the rings of a polygon.
package com.esri.arcgis.geometry;

public interface IGeometryCollection {

    int getGeometryCount();

    IGeometry getGeometry(int index);

    void addGeometry(IGeometry geometry);
}
