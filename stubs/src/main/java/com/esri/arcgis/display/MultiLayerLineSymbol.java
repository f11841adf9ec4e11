// Stand-in for the GIS host: a line of stacked line layers.
package com.esri.arcgis.display;

import java.util.ArrayList;
import java.util.List;

public class MultiLayerLineSymbol extends LineSymbol implements IMultiLayerLineSymbol {

    private final List<ILineSymbol> layers = new ArrayList<>();

    @Override
    public void addLayer(ILineSymbol layer) {
        layers.add(layer);
    }

    @Override
    public int getLayerCount() {
        return layers.size();
    }

    @Override
    public ILineSymbol getLayer(int index) {
        return layers.get(index);
    }
}
