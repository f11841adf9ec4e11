// Stand-in for the GIS host: the label classes of a layer.
package com.esri.arcgis.carto;

public interface IAnnotateLayerPropertiesCollection {

    int getCount();

    IAnnotateLayerProperties getProperties(int index);

    void add(IAnnotateLayerProperties properties);
}
