// Stand-in for the GIS host: a symbol drawn along lines.
package com.esri.arcgis.display;

public interface ILineSymbol {

    IColor getColor();

    void setColor(IColor color);

    double getWidth();

    void setWidth(double width);
}
