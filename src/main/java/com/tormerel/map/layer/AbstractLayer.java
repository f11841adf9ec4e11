package com.tormerel.map.layer;

import com.tormerel.handler.ISoeContext;
import com.tormerel.map.context.LayerSpec;

/**
 * Base of the layer nodes that a map's layers are loaded into
 */
public abstract class AbstractLayer extends LayerNode {

    /**
     * The context is not stored here; the node keeps only the spec and the name.
     */
    protected AbstractLayer(LayerSpec spec, String name, ISoeContext context) {
        super(spec, name);
    }
}
