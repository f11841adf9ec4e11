// Stand-in for the GIS host: draws every feature with one symbol.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.ISymbol;

public interface ISimpleRenderer {

    ISymbol getSymbol();

    void setSymbolByRef(ISymbol symbol);

    String getLabel();

    void setLabel(String label);
}
