package com.tormerel.core.group;

import com.tormerel.comm.beans.ssc.Type_Dynamic_Layer_Syn;
import com.tormerel.handler.ISoeContext;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.map.layer.MapLayerFilter;
import com.tormerel.map.layer.MapWrapper;
import com.tormerel.map.style.LayerStyle;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Layers of the map service, by id, each with the style of its dynamic layer
 */
public abstract class LayerGroupWrapper implements LayerGroupItem {

    private final MapWrapper mapWrapper;

    /**
     * A LinkedHashMap keeps the order of addLayer calls. Adding an id again replaces its style but
     * keeps its first place.
     */
    private final Map<Integer, LayerStyle> styles = new LinkedHashMap<>();

    protected LayerGroupWrapper(MapWrapper mapWrapper) {
        this.mapWrapper = mapWrapper;
    }

    /**
     * Only drawing info, definition expression and scales are taken from the dynamic layer.
     */
    public void addLayer(int mapLayerId, Type_Dynamic_Layer_Syn dynamicLayer) {
        LayerStyle style = new LayerStyle();
        style.setDrawingInfo(dynamicLayer.getDrawingInfo());
        style.setDefinitionQuery(dynamicLayer.getDefinitionExpression());
        style.setMinScale(dynamicLayer.getMinScale());
        style.setMaxScale(dynamicLayer.getMaxScale());
        styles.put(mapLayerId, style);
    }

    @Override
    public List<MapLayer> getLayers(ISoeContext context) {
        // The map's layers are read on each call, so styles added before any call apply.
        return getLayers(mapWrapper.getLayers(), styles, context);
    }

    /**
     * @param styles the styles by layer id, in the order the layers were added
     */
    protected abstract List<MapLayer> getLayers(MapLayerFilter layers, Map<Integer, LayerStyle> styles, ISoeContext context);
}
