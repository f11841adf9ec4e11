package com.tormerel.map.layer;

import com.tormerel.comm.beans.ssc.Type_Layer_Info_Syn;
import com.tormerel.handler.ISoeContext;
import com.tormerel.map.context.LayerSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A layer of a map's table of contents with the layers below it
 */
public abstract class LayerNode {

    private final LayerSpec spec;
    private final String name;
    private String description;
    /**
     * getChildren hands out this list itself, so changes made through it change the node.
     */
    private final List<LayerNode> children = new ArrayList<>();

    LayerNode(LayerSpec spec, String name) {
        this.spec = spec;
        this.name = name;
    }

    public LayerSpec getSpec() {
        return spec;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the description given to the layer it hands out, null for none
     */
    String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    Collection<LayerNode> getChildren() {
        return children;
    }

    public void addChild(LayerNode child) {
        children.add(child);
    }

    /**
     * @param detailed whether the layer's settings are added (done by the subclasses)
     */
    public Type_Layer_Info_Syn toLayerInfo(boolean detailed) {
        Type_Layer_Info_Syn info = new Type_Layer_Info_Syn();
        info.setId(String.valueOf(spec.getLayerId()));
        info.setName(name);
        // Top-level layers report -1. The others report spec.getId(), the id that toLayerList
        // walks up as the parent.
        info.setParentLayerId(spec.isTopLevel() ? -1 : spec.getId());
        return info;
    }

    public abstract void onLoad();

    public abstract boolean isGroupLayer();

    /**
     * loadLayers hands out these copies, so toLayerList attaches children to copies.
     */
    abstract LayerNode copyWithName(String name, ISoeContext context);
}
