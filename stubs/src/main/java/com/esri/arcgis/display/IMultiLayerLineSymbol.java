// Stand-in for the GIS host: a line of stacked line layers.
package com.esri.arcgis.display;

public interface IMultiLayerLineSymbol extends ILineSymbol {

    void addLayer(ILineSymbol layer);

    int getLayerCount();

    ILineSymbol getLayer(int index);
}
