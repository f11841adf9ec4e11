// Stand-in for the GIS host: a text element; holds its geometry and symbol.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.ITextSymbol;
import com.esri.arcgis.geometry.IGeometry;

import java.io.Serializable;

public class TextElement implements IElement, ITextElement, Serializable {

    private IGeometry geometry;
    private ITextSymbol symbol;

    @Override
    public IGeometry getGeometry() {
        return geometry;
    }

    @Override
    public void setGeometry(IGeometry geometry) {
        this.geometry = geometry;
    }

    @Override
    public void setSymbol(ITextSymbol symbol) {
        this.symbol = symbol;
    }
}
