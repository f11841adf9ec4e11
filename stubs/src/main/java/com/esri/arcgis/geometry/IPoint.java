// Stand-in for the GIS host: a point; Z and M are NaN when absent.
package com.esri.arcgis.geometry;

public interface IPoint extends IGeometry3 {

    double getX();

    void setX(double x);

    double getY();

    void setY(double y);

    double getZ();

    void setZ(double z);

    double getM();

    void setM(double m);
}
