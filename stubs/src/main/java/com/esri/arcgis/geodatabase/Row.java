// Stand-in for the GIS host: a row of a table, or a buffer for a new row; a value is checked against its field as it is set.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.carto.IAnnotationFeature;
import com.esri.arcgis.carto.IElement;
import com.esri.arcgis.geometry.IGeometry;
import com.esri.arcgis.interop.AutomationException;
import com.esri.arcgis.interop.NullVariant;

import java.util.Date;

final class Row implements IRow, IFeature, IFeatureBuffer, IAnnotationFeature {

    private final Table table;
    /** -1 for a buffer */
    private final int objectId;
    private final Object[] values;

    Row(Table table, int objectId, Object[] values) {
        this.table = table;
        this.objectId = objectId;
        this.values = values;
    }

    Object[] values() {
        return values;
    }

    @Override
    public IFields getFields() {
        return table.getFields();
    }

    @Override
    public Object getValue(int index) {
        return values[index];
    }

    @Override
    public void setValue(int index, Object value) {
        IField field = getFields().getField(index);
        Object v = value == NullVariant.TYPE ? null : value;
        if (!field.isEditable()) {
            throw new AutomationException("field " + field.getName() + " is not editable");
        }
        if (v != null && !fits(field.getType(), v)) {
            throw new AutomationException(String.format("value %s does not fit field %s", v, field.getName()));
        }
        values[index] = v;
    }

    private static boolean fits(int type, Object value) {
        switch (type) {
            case esriFieldType.esriFieldTypeSmallInteger:
            case esriFieldType.esriFieldTypeInteger:
            case esriFieldType.esriFieldTypeSingle:
            case esriFieldType.esriFieldTypeDouble:
                return value instanceof Number;
            case esriFieldType.esriFieldTypeString:
            case esriFieldType.esriFieldTypeGUID:
                return value instanceof String;
            case esriFieldType.esriFieldTypeDate:
                return value instanceof Date;
            case esriFieldType.esriFieldTypeGeometry:
                return value instanceof IGeometry;
            default:
                return true;
        }
    }

    @Override
    public int getOID() {
        return objectId;
    }

    @Override
    public void store() {
        table.store(objectId, values);
    }

    @Override
    public void delete() {
        table.delete(objectId);
    }

    private int shapeIndex() {
        return getFields().findField(((IFeatureClass) table).getShapeFieldName());
    }

    @Override
    public IGeometry getShape() {
        return (IGeometry) values[shapeIndex()];
    }

    @Override
    public void setShapeByRef(IGeometry shape) {
        values[shapeIndex()] = shape;
    }

    @Override
    public Object esri_getClass() {
        return table;
    }

    /**
     * The element's geometry becomes the feature's shape.
     */
    @Override
    public void setAnnotation(IElement element) {
        setShapeByRef(element.getGeometry());
    }
}
