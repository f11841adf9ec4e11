// Stand-in for the GIS host: an axis-parallel rectangle.
package com.esri.arcgis.geometry;

public interface IEnvelope extends IGeometry3 {

    double getXMin();

    void setXMin(double value);

    double getYMin();

    void setYMin(double value);

    double getXMax();

    void setXMax(double value);

    double getYMax();

    void setYMax(double value);
}
