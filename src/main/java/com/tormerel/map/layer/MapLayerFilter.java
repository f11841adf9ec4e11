/*
 * Builds a styled subset of a parsed map's layers from a map of requested layer ids and a map of
 * per-id styles. A requested sublayer of a monolithic layer is replaced by its parent, so that
 * layer is loaded as a whole. After loading, the sublayers of each monolithic layer are shown or
 * hidden according to which ids were requested. Every loaded node is then made visible, and any
 * matching style overrides that visibility and applies symbols, definition queries and scales.
 * getLayerList runs the same steps and passes the result to toLayerList.
 */
package com.tormerel.map.layer;

import com.esri.arcgis.carto.ICompositeLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.IMap;
import com.tormerel.comm.util.Objects;
import com.tormerel.map.context.LayerSpec;
import com.tormerel.map.style.LayerStyle;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class MapLayerFilter extends MapLayerBase<MapLayer> {

    /**
     * Establishes a new {@link MapLayerFilter} for the layers of the given map.
     *
     * @param spec
     *            the layer spec
     * @param map
     *            the map
     * @param context
     *            the current context
     */
    MapLayerFilter(LayerSpec spec, IMap map, ISoeContext context) {
        super(map, new ServiceLayerInfos(spec), context);
    }


    /**
     * The LinkedHashMap keeps the request order. Several sublayers of one monolithic parent
     * collapse into a single parent key: the key keeps its first position, and the last value
     * written is kept.
     */
    public final Map getLayerSubset(Map layers, Map styles, ISoeContext ctx) {
        LayerNode layer;
        LayerSpec spec;
        ctx.getLog().debug(ELogCategory.MAP, "about to fetch a hierarchical subset of layers from a previously parsed map...");
        Map amendedLayers = new LinkedHashMap();
        ctx.getLog().debug(ELogCategory.MAP, "checking for monolithic (annotation, mosaic) layers...");
        for (Iterator it = layers.entrySet().iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            layer = getLayer((Integer) e.getKey());
            if (layer != null) {
                spec = layer.getSpec();
                if (!spec.isTopLevel()) {
                    // For a nested layer, the id from its spec is looked up as its parent node.
                    LayerNode parent = getLayer(spec.getId());
                    if (((MapLayer) parent).isMonolithic()) {
                        ctx.getLog().debug(ELogCategory.MAP, "found monolithic layer (name: %s), entire layer will be added instead of assembling layer structure from scratch...", parent.getName());
                        amendedLayers.put(spec.getId(), e.getValue());
                        continue;
                    }
                }
                amendedLayers.put(e.getKey(), e.getValue());
            } else {
                // An unknown id throws before anything is loaded.
                throw ctx.getUncheckedException(null, ELogCode.ERROR_LAYER_ID, "failed to get layer by ID (layerID: %s)", e.getKey());
            }
        }
        ctx.getLog().debug(ELogCategory.MAP, "fetching requested layers as flat layer list...");
        Map loadedLayers = loadLayers(amendedLayers, ctx);
        ctx.getLog().debug(ELogCategory.MAP, "applying visibilities of monolithic layer's sublayers...");
        // Sublayer i of a monolithic layer with id n is visible exactly when n + i + 1 was in the
        // original request. For example, for parent 10 with three sublayers and a request of 11
        // and 13, sublayers 0 and 2 are shown and sublayer 1 is hidden. Visibility is set only
        // where it differs, failures are logged, and every loaded node is then marked visible.
        for (Iterator it = loadedLayers.entrySet().iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            layer = (LayerNode) e.getValue();
            if (((MapLayer) layer).isMonolithic()) {
                ICompositeLayer composite = (ICompositeLayer) ((MapLayer) layer).getLayer(ctx);
                for (int i = 0, cnt = composite.getCount(); i < cnt; ++i) {
                    ILayer l = composite.getLayer(i);
                    int id = (Integer) e.getKey();
                    boolean isVisible = layers.containsKey(id + i + 1);
                    if (l.isVisible() != isVisible) {
                        try {
                            l.setVisible(isVisible);
                        } catch (Exception ex) {
                            ctx.getLog().warn(ELogCategory.MAP, 
                                    ctx.getUncheckedException(ex, ELogCode.ERROR_LAYER_PROPERTIES, "failed to set annotation layer visibility (name: %s)", l.getName()));
                        }
                    }
                }
            }
            ((MapLayer) e.getValue()).setVisible(true);
        }
        ctx.getLog().debug(ELogCategory.MAP, "applying symbology and definition queries...");
        // Styles whose id was not loaded are skipped. Style visibility overrides the visible flag
        // set in the previous loop. Each apply call resolves the layer again.
        for (Iterator it = styles.entrySet().iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            MapLayer l = (MapLayer) loadedLayers.get(e.getKey());
            if (l != null) {
                LayerStyle style = (LayerStyle) e.getValue();
                l.setVisible(style.isVisible());
                if (style.getSelectionSymbol() != null) {
                    l.applySelectionSymbol(style.getSelectionSymbol(), ctx);
                }
                if (style.getDrawingInfo() != null) {
                    l.applyDrawingInfo(style.getDrawingInfo(), ctx);
                }
                if (!Objects.isVoid(style.getDefinitionQuery())) {
                    l.applyDefinitionQuery(style.getDefinitionQuery(), ctx);
                }
                if (style.getMinScale() != null) {
                    l.setMinimumScale(style.getMinScale(), ctx);
                }
                if (style.getMaxScale() != null) {
                    l.setMaximumScale(style.getMaxScale(), ctx);
                }
            }
        }
        ctx.getLog().debug(ELogCategory.MAP, "got layer list, rearranging layers to a substructure of the original table of content...");
        return loadedLayers;
    }


    /**
     * Runs getLayerSubset and passes its map to toLayerList.
     */
    public final List getLayerList(Map layers, Map styles, ISoeContext ctx) {
        return toLayerList(getLayerSubset(layers, styles, ctx));
    }
}
