// Stand-in for the GIS host: the selection of a feature layer and how it is drawn.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IColor;
import com.esri.arcgis.display.ISymbol;

public interface IFeatureSelection {

    IColor getSelectionColor();

    boolean isSetSelectionSymbol();

    void setSetSelectionSymbol(boolean set);

    ISymbol getSelectionSymbol();

    void setSelectionSymbolByRef(ISymbol symbol);
}
