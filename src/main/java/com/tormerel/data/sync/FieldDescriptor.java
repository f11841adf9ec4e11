/*
 * Captures the properties of one geodatabase IField at a given position: name, mapped type,
 * length, nullability, required and editable flags, and a normalized default value. The mapped and
 * joined flags are the only mutable state and are set by callers after construction.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IField;
import com.tormerel.util.DateValueConverter;

public final class FieldDescriptor {

    /**
     * The position that FeatureRowWriter passes to setValue and compares against a buffer's field
     * count.
     */
    private final int index;
    private final String name;
    private final FieldType type;
    private final int length;
    private final boolean nullable;
    private final boolean editable;
    private boolean mapped;
    private boolean joined;
    private final boolean required;
    
    private Object defaultValue;

    public FieldDescriptor(int index, IField field, IField joinField) {
        this.index = index;
        name = field.getName();
        type = FieldType.fromEsriFieldType(field.getType());
        nullable = field.isNullable();
        required = field.isRequired();
        // Editable only when the field itself is editable and a joinField was supplied. With a
        // null joinField, the flag is always false.
        editable = field.isEditable() && (joinField != null);
        length = field.getLength();
        
        Object defaultValue = field.getDefaultValue();
        // Numeric defaults are normalized by type. DATE values go through
        // DateValueConverter.fromDouble, and FIXED values are truncated to an int, so 3.7 becomes
        // 3. Defaults of any other type are kept exactly as the field returned them.
        if (defaultValue instanceof Number) {
            if (FieldType.DATE.equals(type)) {
                double value = ((Number)defaultValue).doubleValue();
                defaultValue = DateValueConverter.fromDouble(value);
            } else if (FieldType.FIXED.equals(type)) {
                int value = ((Number)defaultValue).intValue();
                defaultValue = value;
            }
        }
        this.defaultValue = defaultValue;
    }

    public final int getIndex() {
        return index;
    }

    public final String getName() {
        return name;
    }

    public final FieldType getType() {
        return type;
    }

    public final int getLength() {
        return length;
    }

    public final boolean isNullable() {
        return nullable;
    }
    
    public final boolean isEditable() {
        return editable;
    }

    public final boolean isMapped() {
        return mapped;
    }

    public final void setMapped(boolean mapped) {
        this.mapped = mapped;
    }

    public final boolean isJoined() {
        return joined;
    }

    public final void setJoined(boolean joined) {
        this.joined = joined;
    }
    
    public final boolean isObjectId() {
        return type == FieldType.OID;
    }

    public final Object getDefaultValue() {
        return defaultValue;
    }
    
}
