/*
 * Gives the layers that the map's layer filter returns for the styles map, as a flat list with no
 * nesting.
 */
package com.tormerel.core.group;

import com.tormerel.handler.ISoeContext;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.map.layer.MapLayerFilter;
import com.tormerel.map.layer.MapWrapper;
import com.tormerel.map.style.LayerStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The layers side by side, each without the layers below it
 */
public final class FlattenedLayerGroup extends LayerGroupWrapper {

    public FlattenedLayerGroup(MapWrapper mapWrapper) {
        super(mapWrapper);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List<MapLayer> getLayers(MapLayerFilter layers, Map<Integer, LayerStyle> styles, ISoeContext context) {
        // The same styles map fills both map parameters, and the values are copied into a new
        // ArrayList in the order the returned map gives them.
        return new ArrayList<>(layers.getLayerSubset(styles, styles, context).values());
    }
}
