package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.IFeatureBuffer;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IRowBuffer;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;

/**
 * A new plain feature: the values and geometry set on it, put into a feature buffer.
 */
public final class MarkupFeatureRecord extends AbstractGeometrySync {

    MarkupFeatureRecord(FeatureLayerSource source) {
        super(source);
    }

    /**
     * Fields that are not editable, or at or beyond the buffer's field count (joined fields), are
     * skipped.
     */
    @Override
    public IRowBuffer createRowBuffer(IClass rowClass, ISoeContext context) {
        IFeatureBuffer buffer = ((IFeatureClass) rowClass).createFeatureBuffer();
        for (Object key : getFieldKeys()) {
            FieldDescriptor field = (FieldDescriptor) key;
            // An index at or beyond the buffer's field count would fall outside the buffer. Such
            // fields, and fields that are not editable, are logged and skipped rather than failing
            // the record.
            if (isBeyondBuffer(buffer, field) || !field.isEditable()) {
                context.getLog().info(ELogCategory.MAP, "Value of the field %s can not be set in the feature buffer. Will be ignored", field.getName());
            } else {
                buffer.setValue(field.getIndex(), getValue(field));
            }
        }
        // Geometry goes in after the attribute values, on the same buffer that is returned for
        // insertion.
        applyGeometry(context, buffer);
        return buffer;
    }
}
