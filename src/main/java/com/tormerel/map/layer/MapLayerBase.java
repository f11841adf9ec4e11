package com.tormerel.map.layer;

import com.esri.arcgis.carto.ICompositeLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.IMap;
import com.tormerel.handler.ISoeContext;
import com.tormerel.map.context.ContextFactory;
import com.tormerel.map.context.MapContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The layers of a map as nodes. Ids are given in table-of-contents order, depth first, so the
 * sublayers of a layer follow it: a group with id 10 has sublayers 11, 12, ...
 */
public abstract class MapLayerBase<T extends LayerNode> {

    /**
     * Ids are 0, 1, 2... in load order, so this map's order is id order.
     */
    private final Map<Integer, T> layers = new LinkedHashMap<>();
    private final List<T> topLevel = new ArrayList<>();

    protected MapLayerBase(IMap map, LayerInfos<T> infos, ISoeContext context) {
        MapContext root = ContextFactory.forMap(infos.getSpec().toString());
        for (int i = 0; i < map.getLayerCount(); i++) {
            load(map.getLayer(i), root, null, infos, context);
        }
    }

    private void load(ILayer layer, MapContext parentContext, T parent, LayerInfos<T> infos, ISoeContext context) {
        // The next id is the count so far, which gives depth-first numbering from 0. A group at 3
        // with two plain sublayers takes 3, 4 and 5, and its next sibling takes 6.
        int id = layers.size();
        T node = infos.createNode(parentContext.createSpec(layer.getName(), id), layer, context);
        // The node is registered before its sublayers load, so their ids follow its own.
        layers.put(id, node);
        if (parent == null) {
            topLevel.add(node);
        } else {
            parent.addChild(node);
        }
        // onLoad runs before any sublayer is added, so it sees no children.
        node.onLoad();
        if (layer instanceof ICompositeLayer) {
            ICompositeLayer composite = (ICompositeLayer) layer;
            // Sublayers take their specs from a context of this node rather than of the root.
            MapContext nodeContext = ContextFactory.forLayer(node);
            for (int i = 0; i < composite.getCount(); i++) {
                load(composite.getLayer(i), nodeContext, node, infos, context);
            }
        }
    }

    /**
     * @return the layer with the id, null when there is none
     */
    public T getLayer(Integer id) {
        return layers.get(id);
    }

    public Map<Integer, T> getLayerMap() {
        return layers;
    }

    /**
     * @return the top-level layers
     */
    public List<T> getLayers() {
        return topLevel;
    }

    /**
     * @return every layer, in id order
     */
    public List<T> getAllLayers() {
        return new ArrayList<>(layers.values());
    }

    /**
     * @return a copy of each layer of the keys, by id, in the keys' order
     */
    @SuppressWarnings("unchecked")
    protected Map<Integer, T> loadLayers(Map idToValue, ISoeContext context) {
        Map<Integer, T> loaded = new LinkedHashMap<>();
        for (Object id : idToValue.keySet()) {
            // Keys that match no layer are skipped. Only the keys of idToValue are read, never its
            // values.
            T layer = layers.get(id);
            if (layer != null) {
                loaded.put((Integer) id, (T) layer.copyWithName(layer.getName(), context));
            }
        }
        return loaded;
    }

    /**
     * Puts each loaded layer below its nearest loaded ancestor.
     *
     * @return the loaded layers that have no loaded ancestor
     */
    protected List<T> toLayerList(Map<Integer, T> loaded) {
        List<T> result = new ArrayList<>();
        for (Map.Entry<Integer, T> entry : loaded.entrySet()) {
            // Walks up through spec ids until it reaches a loaded id or a null one. With 2 and 5
            // loaded, where 5's parent is an unloaded 4 below 2, 5 goes below 2 and 2 goes into
            // the result.
            Integer ancestor = layers.get(entry.getKey()).getSpec().getId();
            while (ancestor != null && !loaded.containsKey(ancestor)) {
                ancestor = layers.get(ancestor).getSpec().getId();
            }
            if (ancestor == null) {
                result.add(entry.getValue());
            } else {
                // Children are added to the copies in loaded, not to the nodes in layers. The
                // result keeps the order of loaded.
                loaded.get(ancestor).addChild(entry.getValue());
            }
        }
        return result;
    }
}
