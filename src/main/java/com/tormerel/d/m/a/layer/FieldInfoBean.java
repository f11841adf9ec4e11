/*
 * Immutable values read for one field: name, visibility, format text, and numeric precision and
 * scale. toTypeFieldInfo copies every value except visibility into a Type_Field_Info_Syn, since
 * FeatureClassInfoImpl filters on visibility before converting. The format is null when the field
 * has no number format.
 */
package com.tormerel.d.m.a.layer;

import com.tormerel.comm.beans.ssc.Type_Field_Info_Syn;
import com.tormerel.core.map.layerinfo.FieldInfo;

class FieldInfoBean implements FieldInfo {

    private final String name;
    private final boolean visible;
    private final String format;
    private final int precision;
    private final int scale;

    FieldInfoBean(final String fieldName, final boolean fieldVisible, 
                    final String fieldFormat, final int fieldPrecision, final int fieldScale) {
        this.name = fieldName;
        this.visible = fieldVisible;
        this.format = fieldFormat;
        this.precision = fieldPrecision;
        this.scale = fieldScale;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final String getFormat() {
        return format;
    }

    @Override
    public final Type_Field_Info_Syn toTypeFieldInfo() {
        // A new bean is created on each call, so callers can change it without affecting this
        // field.
        final Type_Field_Info_Syn t = new Type_Field_Info_Syn();
        t.setName(name);
        t.setFormat(format);
        t.setPrecision(precision);
        t.setScale(scale);

        return t;
    }

    @Override
    public String toString() {
        // Visibility is not part of the text.
        return String.format("%s [name: %s, format: %s, precision: %s, scale: %s]",
                getClass().getSimpleName(), name, format, precision, scale);
    }

}
