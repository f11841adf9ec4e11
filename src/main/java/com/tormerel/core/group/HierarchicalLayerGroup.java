package com.tormerel.core.group;

import com.tormerel.handler.ISoeContext;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.map.layer.MapLayerFilter;
import com.tormerel.map.layer.MapWrapper;
import com.tormerel.map.style.LayerStyle;

import java.util.List;
import java.util.Map;

/**
 * The layers as the map nests them: each below its nearest ancestor among the layers
 */
public final class HierarchicalLayerGroup extends LayerGroupWrapper {

    public HierarchicalLayerGroup(MapWrapper mapWrapper) {
        super(mapWrapper);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List<MapLayer> getLayers(MapLayerFilter layers, Map<Integer, LayerStyle> styles, ISoeContext context) {
        // The styles map is passed as both arguments, and the list is returned as the filter
        // builds it.
        return layers.getLayerList(styles, styles, context);
    }
}
