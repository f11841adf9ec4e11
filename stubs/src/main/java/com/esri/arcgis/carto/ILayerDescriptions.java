// Stand-in for the GIS host: how the layers of a map are drawn.
package com.esri.arcgis.carto;

public interface ILayerDescriptions {

    void removeAll();

    void add(ILayerDescription description);

    int getCount();
}
