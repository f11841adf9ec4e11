/*
 * Pairs an integer code with an IGeoTransformation held through a context object reference.
 * getTransformation resolves that reference again on every call.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geometry.IGeoTransformation;
import com.tormerel.handler.IObjectReference;
import com.tormerel.handler.ISoeContext;

public final class GeoTransformationRef {
    
    private final IObjectReference reference;
    private final int code;
    
    public GeoTransformationRef(IGeoTransformation transformation, int code, ISoeContext context) {
        reference = context.getObjectReference(transformation);
        this.code = code;
    }
    
    public final IGeoTransformation getTransformation() {
        return (IGeoTransformation)reference.get();
    }

    public final int getCode() {
        return code;
    }
    
}
