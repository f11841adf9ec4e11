// Stand-in for the GIS host: a pair of numbers, a pixel offset or a block size.
package com.esri.arcgis.geodatabase;

public interface IPnt {

    double getX();

    void setX(double x);

    double getY();

    void setY(double y);

    void setCoords(double x, double y);
}
