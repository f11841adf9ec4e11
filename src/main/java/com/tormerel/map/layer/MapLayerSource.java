package com.tormerel.map.layer;

import com.esri.arcgis.carto.IMap;
import com.tormerel.map.context.LayerSpec;
import com.tormerel.handler.ISoeContext;

/**
 * Layers of a map, read through {@link DocumentLayerInfos}.
 */
public final class MapLayerSource extends MapLayerBase<PlainLayer> {

    public MapLayerSource(LayerSpec spec, IMap map, ISoeContext ctx) {
        super(map, new DocumentLayerInfos(spec), ctx);
    }
}
