package com.tormerel.map.layer;

import com.tormerel.map.context.LayerSpec;
import com.tormerel.handler.ISoeContext;

/**
 * A node without a backing map layer; it carries only spec, name and context.
 */
public final class PlainLayer extends AbstractLayer {

    PlainLayer(LayerSpec spec, String name, ISoeContext context) {
        super(spec, name, context);
    }
    
    
    @Override
    public final void onLoad() {
        // actually nothing to do here
    }
    
    
    @Override
    public final boolean isGroupLayer() {
        return false;
    }


    @Override
    final LayerNode copyWithName(String name, ISoeContext context) {
        // Returns itself, so a copy shares state with the original.
        return this; // no copy is made for these layers
    }
}
