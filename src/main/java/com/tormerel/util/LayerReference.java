/*
 * Holds one map layer for the context's object reference mechanism; copy produces a separate clone
 * through DynamicLayerUtil.copyObject.
 */
package com.tormerel.util;

import com.esri.arcgis.carto.ILayer;
import com.tormerel.handler.IObjectReference;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

/**
 * Wraps map layers as {@link IObjectReference}
 */
public final class LayerReference implements IObjectReference {

    private final ILayer layer;
    private final ISoeContext ctx;

    public LayerReference(ILayer layer, ISoeContext ctx) {
        this.layer = layer;
        this.ctx = ctx;
    }

    @Override
    public IObjectReference copy() {
        // If copying throws, the failure is only logged as a warning, and the new reference shares
        // the original layer instance.
        ILayer cp = layer;
        try {
            cp = (ILayer) DynamicLayerUtil.copyObject(layer, ctx);
        } catch (Throwable th) {
            ctx.getLog().warn(ELogCategory.MAP, ctx.getUncheckedException(
                    th, ELogCode.ERROR_OBJECT_INSTANCE, "failed to copy network analyst layer"));
        }
        return new LayerReference(cp, ctx);
    }

    @Override
    public Object get() {
        return layer;
    }
}
