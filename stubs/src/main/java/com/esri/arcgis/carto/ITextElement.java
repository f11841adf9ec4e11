// Stand-in for the GIS host: a text element drawn with a text symbol.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.ITextSymbol;

public interface ITextElement {

    void setSymbol(ITextSymbol symbol);
}
