// Stand-in for the GIS host: the label classes of a layer.
package com.esri.arcgis.carto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnnotateLayerPropertiesCollection implements IAnnotateLayerPropertiesCollection, Serializable {

    private final List<IAnnotateLayerProperties> properties = new ArrayList<>();

    @Override
    public int getCount() {
        return properties.size();
    }

    @Override
    public IAnnotateLayerProperties getProperties(int index) {
        return properties.get(index);
    }

    @Override
    public void add(IAnnotateLayerProperties properties) {
        this.properties.add(properties);
    }
}
