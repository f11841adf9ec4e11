// Stand-in for the GIS host: a symbol drawn at points.
package com.esri.arcgis.display;

public interface IMarkerSymbol {

    IColor getColor();

    void setColor(IColor color);

    double getSize();

    void setSize(double size);

    double getAngle();

    void setAngle(double angle);
}
