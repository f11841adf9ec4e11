package com.tormerel.map.context;

import com.tormerel.map.layer.LayerNode;

public final class ContextFactory {

    /**
     * @return the root context of a map
     */
    public static MapContext forMap(String label) {
        // A null layer id makes the layers created in it top-level.
        return new MapContext(label, null);
    }

    /**
     * @return the context of the layers below the node
     */
    public static MapContext forLayer(LayerNode node) {
        // The node's layer id becomes the context's, so layers created in it name the node as
        // parent.
        return new MapContext(node.getName(), node.getSpec().getLayerId());
    }
}
