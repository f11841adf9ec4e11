// Stand-in for the GIS host: a marker of stacked marker layers.
package com.esri.arcgis.display;

import java.util.ArrayList;
import java.util.List;

public class MultiLayerMarkerSymbol extends MarkerSymbol implements IMultiLayerMarkerSymbol {

    private final List<IMarkerSymbol> layers = new ArrayList<>();

    @Override
    public void addLayer(IMarkerSymbol layer) {
        layers.add(layer);
    }

    @Override
    public int getLayerCount() {
        return layers.size();
    }

    @Override
    public IMarkerSymbol getLayer(int index) {
        return layers.get(index);
    }
}
