package com.tormerel.map.context;

import lombok.Getter;

/**
 * Where a layer stands: its own id and the id of the context (the parent layer) it was created in
 */
public class LayerSpec {

    /**
     * Settings of a layer; no layer is excluded unless configured
     */
    @Getter
    public static final class Settings {
        private boolean excluded;
    }

    private final String label;
    private final Integer contextId;
    private final Integer layerId;
    @Getter
    private final Settings settings = new Settings();

    LayerSpec(String label, Integer contextId, Integer layerId) {
        this.label = label;
        this.contextId = contextId;
        this.layerId = layerId;
    }

    /**
     * @return the id of the parent layer, null for a top-level layer
     */
    public Integer getId() {
        return contextId;
    }

    /**
     * Only the parent decides this, whatever the layer's own id.
     */
    public boolean isTopLevel() {
        return contextId == null;
    }

    public Integer getLayerId() {
        return layerId;
    }

    @Override
    public String toString() {
        // For example "Roads (id: 4, parent: 2)"; a top-level layer shows parent: null.
        return String.format("%s (id: %s, parent: %s)", label, layerId, contextId);
    }
}
