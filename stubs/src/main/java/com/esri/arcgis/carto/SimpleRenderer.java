// Stand-in for the GIS host: draws every feature with one symbol.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IDisplay;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.geodatabase.IFeatureClass;

import java.io.Serializable;

public class SimpleRenderer implements ISimpleRenderer, IFeatureRenderer, Serializable {

    private ISymbol symbol;
    private String label;

    @Override
    public ISymbol getSymbol() {
        return symbol;
    }

    @Override
    public void setSymbolByRef(ISymbol symbol) {
        this.symbol = symbol;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean canRender(IFeatureClass featureClass, IDisplay display) {
        return featureClass != null;
    }
}
