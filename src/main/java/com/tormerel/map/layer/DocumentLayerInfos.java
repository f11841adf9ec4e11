package com.tormerel.map.layer;

import com.esri.arcgis.carto.ILayer;
import com.tormerel.handler.ISoeContext;
import com.tormerel.map.context.LayerSpec;

/**
 * The layers of a map document, by id and name only
 */
final class DocumentLayerInfos extends LayerInfos<PlainLayer> {

    DocumentLayerInfos(LayerSpec spec) {
        super(spec);
    }

    /**
     * Nodes keep only the layer's name; the ILayer itself is not handed to PlainLayer.
     */
    @Override
    PlainLayer createNode(LayerSpec spec, ILayer layer, ISoeContext context) {
        return new PlainLayer(spec, layer.getName(), context);
    }
}
