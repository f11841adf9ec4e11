// Stand-in for the GIS host: the points of a path, ring or multipoint.
package com.esri.arcgis.geometry;

public interface IPointCollection {

    int getPointCount();

    IPoint getPoint(int index);

    void addPoint(IPoint point);
}
