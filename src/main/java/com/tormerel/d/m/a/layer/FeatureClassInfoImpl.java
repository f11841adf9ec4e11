/*
 * Read-only view over the parsed fields of one feature class, stored in insertion order and keyed
 * by field index. The shape, length and area getters resolve their stored names through findField,
 * so each returns null when its name is null or no parsed field carries that name.
 */
package com.tormerel.d.m.a.layer;

import com.tormerel.core.map.layerinfo.FeatureClassInfo;
import com.tormerel.core.map.layerinfo.FieldInfo;
import com.tormerel.core.map.layerinfo.SpatialGridSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FeatureClassInfoImpl implements FeatureClassInfo {

    private final String shapeField;
    private final String lengthField;
    private final String areaField;
    private final Map<Integer, FieldInfo> fieldInfos;

    FeatureClassInfoImpl(final String shapeFieldName, final String lengthFieldName, final String areaFieldName) {
        shapeField = shapeFieldName;
        lengthField = lengthFieldName;
        areaField = areaFieldName;
        fieldInfos = new LinkedHashMap<>();
    }

    @Override
    public final SpatialGridSettings getShape() {
        final FieldInfo fi = findField(shapeField);

        // The shape field is returned only if it was parsed as a spatial field; otherwise the
        // result is null.
        if (fi != null && fi instanceof SpatialGridSettings) {
            return (SpatialGridSettings) fi;
        }

        return null;
    }

    @Override
    public final FieldInfo getLengthField() {
        return findField(lengthField);
    }

    @Override
    public final FieldInfo getAreaField() {
        return findField(areaField);
    }

    @Override
    public final FieldInfo findField(final String name) {
        if (name != null) {
            for (final FieldInfo fi : fieldInfos.values()) {
                // Linear, case-sensitive scan; the first field with the name wins.
                if (fi.getName().equals(name)) {
                    return fi;
                }
            }
        }

        return null;
    }

    protected final void putField(final int idx, final FieldInfo fieldInfo) {
        fieldInfos.put(idx, fieldInfo);
    }

    @Override
    public final List getVisibleFields() {
        final List visibleFields = new ArrayList(fieldInfos.size());

        for (final FieldInfo fieldInfo : fieldInfos.values()) {
            // A field is listed only if it is visible and has a number format, so a visible field
            // without a format is left out.
            if (!fieldInfo.isVisible() || fieldInfo.getFormat() == null) {
                continue;
            }

            visibleFields.add(fieldInfo.toTypeFieldInfo());
        }

        return visibleFields;
    }

}
