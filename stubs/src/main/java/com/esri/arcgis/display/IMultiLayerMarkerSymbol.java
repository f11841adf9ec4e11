// Stand-in for the GIS host: a marker of stacked marker layers.
package com.esri.arcgis.display;

public interface IMultiLayerMarkerSymbol extends IMarkerSymbol {

    void addLayer(IMarkerSymbol layer);

    int getLayerCount();

    IMarkerSymbol getLayer(int index);
}
