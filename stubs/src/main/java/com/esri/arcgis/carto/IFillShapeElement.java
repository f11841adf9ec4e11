// Stand-in for the GIS host: an element drawn with a fill symbol.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IFillSymbol;

public interface IFillShapeElement {

    void setSymbol(IFillSymbol symbol);
}
