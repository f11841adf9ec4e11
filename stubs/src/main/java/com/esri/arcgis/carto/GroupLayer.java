// Stand-in for the GIS host: a layer grouping other layers.
package com.esri.arcgis.carto;

import java.util.ArrayList;
import java.util.List;

public class GroupLayer extends Layer implements IGroupLayer, ICompositeLayer, ICompositeLayer2 {

    private final List<ILayer> layers = new ArrayList<>();
    private boolean expanded = true;

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void add(ILayer layer) {
        layers.add(layer);
    }

    @Override
    public void clear() {
        layers.clear();
    }

    @Override
    public int getCount() {
        return layers.size();
    }

    @Override
    public ILayer getLayer(int index) {
        return layers.get(index);
    }
}
