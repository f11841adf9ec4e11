package com.tormerel.map.layer;

import com.esri.arcgis.carto.ILayer;
import com.tormerel.handler.ISoeContext;
import com.tormerel.map.context.LayerSpec;

/**
 * The layers of a map service, each held with its settings
 */
final class ServiceLayerInfos extends LayerInfos<MapLayer> {

    ServiceLayerInfos(LayerSpec spec) {
        super(spec);
    }

    /**
     * Unlike DocumentLayerInfos, each node is given the ILayer itself as well as its name.
     */
    @Override
    MapLayer createNode(LayerSpec spec, ILayer layer, ISoeContext context) {
        return new MapLayer(spec, layer.getName(), layer, context);
    }
}
