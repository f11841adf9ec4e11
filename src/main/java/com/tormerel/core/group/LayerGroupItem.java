package com.tormerel.core.group;

import com.tormerel.handler.ISoeContext;
import com.tormerel.map.layer.MapLayer;

import java.util.List;

/**
 * A part of a serialized layer group: the layer nodes it adds, in order
 */
public interface LayerGroupItem {

    /**
     * The layer nodes of this item, in the order they go into the group.
     */
    List<MapLayer> getLayers(ISoeContext context);
}
