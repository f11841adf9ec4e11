package com.tormerel.map.layer;

import com.esri.arcgis.carto.ILayer;
import com.tormerel.handler.ISoeContext;
import com.tormerel.map.context.LayerSpec;

/**
 * How the layers of a map become nodes
 */
abstract class LayerInfos<T extends LayerNode> {

    private final LayerSpec spec;

    LayerInfos(LayerSpec spec) {
        this.spec = spec;
    }

    /**
     * @return the spec of the map the layers are read from
     */
    LayerSpec getSpec() {
        return spec;
    }

    /**
     * MapLayerBase calls this once per layer, sublayers included. The spec passed is the layer's
     * own, not getSpec().
     */
    abstract T createNode(LayerSpec spec, ILayer layer, ISoeContext context);
}
