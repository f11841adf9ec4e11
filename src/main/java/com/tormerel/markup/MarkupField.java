package com.tormerel.markup;

import com.tormerel.data.sync.FeatureClassSync;
import com.tormerel.data.sync.FieldDescriptor;

/**
 * The fields of a markup feature class, named as the constants: the sync id of the request that
 * wrote a feature (text), its style guid (text) and its expiry in seconds of
 * {@link MarkupClass#getTimestamp()} (integer)
 */
public enum MarkupField {

    SYN_GUID,
    SYN_STYLE,
    SYN_EXPIRY;

    /**
     * @return the class's own descriptor of the field (case ignored), null when it has none
     */
    public FieldDescriptor findField(FeatureClassSync featureClass) {
        // Looks up the constant's own name, so renaming a constant changes the field that is
        // looked for.
        return featureClass.findFieldIgnoreCase(name());
    }
}
