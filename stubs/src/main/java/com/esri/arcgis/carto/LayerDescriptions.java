// Stand-in for the GIS host: how the layers of a map are drawn.
package com.esri.arcgis.carto;

import java.util.ArrayList;
import java.util.List;

public class LayerDescriptions implements ILayerDescriptions {

    private final List<ILayerDescription> descriptions = new ArrayList<>();

    @Override
    public void removeAll() {
        descriptions.clear();
    }

    @Override
    public void add(ILayerDescription description) {
        descriptions.add(description);
    }

    @Override
    public int getCount() {
        return descriptions.size();
    }
}
