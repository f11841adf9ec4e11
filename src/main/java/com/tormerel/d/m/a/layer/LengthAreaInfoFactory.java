/*
 * Builds a LengthAreaInfo from the length and area fields the feature class info found and the
 * geometry type of the feature class behind the handle.
 */
package com.tormerel.d.m.a.layer;

import com.esri.arcgis.geodatabase.IFeatureClass;
import com.tormerel.core.map.layerinfo.FieldInfo;
import com.tormerel.core.map.layerinfo.LengthAreaInfo;
import com.tormerel.handler.ISoeContext;
import com.tormerel.map.context.LayerSpec;
import com.tormerel.util.handle.ManagedHandle;

public final class LengthAreaInfoFactory {

    /**
     * @return the names of the length and area fields, with the shape type of the feature class
     */
    public static LengthAreaInfo parseLengthAreaInfo(final ManagedHandle layerHandle, final ManagedHandle fClassHandle,
                    final FeatureClassInfoImpl fcInfo, final LayerSpec spec, final ISoeContext context) {
        final FieldInfo length = fcInfo.getLengthField();
        final FieldInfo area = fcInfo.getAreaField();
        // A missing length or area field gives a null name rather than an error; the handle must
        // hold an IFeatureClass or the cast throws.
        return new LengthAreaInfoImpl(length == null ? null : length.getName(), area == null ? null : area.getName(),
                        ((IFeatureClass) fClassHandle.get()).getShapeType());
    }
}
