/*
 * Maps each layer id of a map service to the layer's name, in the order the layer infos are read.
 * A repeated id keeps its first position and takes the later name.
 */
package com.tormerel.map.layer;

import com.esri.arcgis.carto.IMapLayerInfo;
import com.esri.arcgis.carto.IMapLayerInfos;
import com.tormerel.handler.ISoeContext;

import java.util.LinkedHashMap;

/**
 * The layer names of a map service's map, by id
 */
public final class LayerInfoList extends LinkedHashMap<Integer, String> {

    LayerInfoList(IMapLayerInfos infos, ISoeContext context) {
        for (int i = 0; i < infos.getCount(); i++) {
            IMapLayerInfo info = infos.getElement(i);
            put(info.getID(), info.getName());
        }
    }
}
