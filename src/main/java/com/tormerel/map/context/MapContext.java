package com.tormerel.map.context;

/**
 * A map or a layer as the context of the layers created in it
 */
public final class MapContext extends LayerSpec {

    MapContext(String label, Integer layerId) {
        // A context itself has no parent, so it is always top-level.
        super(label, null, layerId);
    }

    /**
     * @return the spec of a layer in this context: its parent is this context's layer
     */
    public LayerSpec createSpec(String name) {
        // The new spec also takes the context's layer id as its own; in a map context both are
        // null.
        return new LayerSpec(name, getLayerId(), getLayerId());
    }

    /**
     * @return the spec of the layer with the id, a child of this context's layer
     */
    public LayerSpec createSpec(String name, int layerId) {
        return new LayerSpec(name, getLayerId(), layerId);
    }
}
