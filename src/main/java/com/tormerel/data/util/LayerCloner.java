/*
 * Creates a group layer through the context. For cloning, it copies a source layer's visibility
 * and scale range onto the new group.
 */
package com.tormerel.data.util;

import com.esri.arcgis.carto.GroupLayer;
import com.esri.arcgis.carto.ICompositeLayer;
import com.esri.arcgis.carto.IGroupLayer;
import com.esri.arcgis.carto.ILayer;
import com.tormerel.handler.ISoeContext;

/**
 * Copies group layers: a new group with the same properties over the same sublayers
 */
public final class LayerCloner {

    public static IGroupLayer createGroupLayer(String name, ISoeContext context) {
        IGroupLayer group = (IGroupLayer) context.createObject(IGroupLayer.class, GroupLayer.class);
        group.setName(name);
        return group;
    }

    public Object cloneLayer(Object layer, ISoeContext context) {
        ILayer source = (ILayer) layer;
        // The result is always a group layer named after the source; when the source is not
        // composite, it has no sublayers.
        IGroupLayer group = createGroupLayer(source.getName(), context);
        ILayer clone = group;
        clone.setVisible(source.isVisible());
        clone.setMinimumScale(source.getMinimumScale());
        clone.setMaximumScale(source.getMaximumScale());
        if (layer instanceof ICompositeLayer) {
            ICompositeLayer composite = (ICompositeLayer) layer;
            // Sublayers are added to the new group in index order, from 0 to getCount minus one.
            for (int i = 0; i < composite.getCount(); i++) {
                group.add(composite.getLayer(i));
            }
        }
        return group;
    }
}
