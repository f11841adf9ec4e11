// Stand-in for the GIS host: the expression and text symbol that label one class of a layer's features.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.ITextSymbol;

public interface ILabelEngineLayerProperties {

    String getExpression();

    void setExpression(String expression);

    ITextSymbol getSymbol();

    void setSymbolByRef(ITextSymbol symbol);
}
