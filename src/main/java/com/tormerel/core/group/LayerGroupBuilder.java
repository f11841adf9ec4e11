/*
 * Gathers layer group items and, on build, nests every layer they return under one new root group
 * layer.
 */
package com.tormerel.core.group;

import com.tormerel.data.util.LayerCloner;
import com.tormerel.handler.ISoeContext;
import com.tormerel.map.context.ContextFactory;
import com.tormerel.map.layer.MapLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the layers of its items, in the order they were added, into one group layer
 */
public final class LayerGroupBuilder {

    private static final String ROOT_NAME = "syn_dynamic_layers";

    private final List<LayerGroupItem> items = new ArrayList<>();

    public void add(LayerGroupItem item) {
        items.add(item);
    }

    /**
     * Each call makes a new root and asks every item for its layers again, adding them in item
     * order; with no items the root stays empty.
     */
    public MapLayer build(ISoeContext context) {
        MapLayer root = new MapLayer(ContextFactory.forMap(ROOT_NAME).createSpec(ROOT_NAME), ROOT_NAME,
                LayerCloner.createGroupLayer(ROOT_NAME, context), context);
        for (LayerGroupItem item : items) {
            for (MapLayer layer : item.getLayers(context)) {
                root.addChild(layer);
            }
        }
        return root;
    }
}
