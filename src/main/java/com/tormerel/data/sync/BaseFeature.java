/*
 * Copies all values of a row once, in field order, so later reads need no access to the row.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IRow;

/**
 * The values of a stored feature, by field index.
 */
public final class BaseFeature {

    private final Object[] values;

    BaseFeature(IRow row) {
        // The array length is the row's field count.
        values = new Object[row.getFields().getFieldCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = row.getValue(i);
        }
    }

    public boolean hasField(int index) {
        return index < values.length;
    }

    public Object getValue(int index) {
        return values[index];
    }
}
