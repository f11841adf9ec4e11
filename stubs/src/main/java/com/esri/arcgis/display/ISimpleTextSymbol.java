// Stand-in for the GIS host: a text symbol drawn at an offset.
package com.esri.arcgis.display;

public interface ISimpleTextSymbol extends ITextSymbol {

    double getXOffset();

    void setXOffset(double offset);

    double getYOffset();

    void setYOffset(double offset);
}
