// Stand-in for the GIS host: a symbol that fills areas.
package com.esri.arcgis.display;

public interface IFillSymbol {

    IColor getColor();

    void setColor(IColor color);

    ILineSymbol getOutline();

    void setOutline(ILineSymbol outline);
}
