// Stand-in for the GIS host: a field of a table; object id and geometry fields are not editable.
package com.esri.arcgis.geodatabase;

import java.io.Serializable;

public class Field implements IField, IFieldEdit, Serializable {

    private String name;
    private int type;
    private boolean nullable = true;
    private boolean required;
    private int length;
    private int precision;
    private int scale;
    private Object defaultValue;
    private IGeometryDef geometryDef;

    public Field(String name, int type) {
        this.name = name;
        setType(type);
    }

    public Field() {
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setType(int type) {
        this.type = type;
        this.required = type == esriFieldType.esriFieldTypeOID;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean isEditable() {
        return type != esriFieldType.esriFieldTypeOID && type != esriFieldType.esriFieldTypeGeometry
                && type != esriFieldType.esriFieldTypeGlobalID;
    }

    @Override
    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    @Override
    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public IGeometryDef getGeometryDef() {
        return geometryDef;
    }

    public void setGeometryDef(IGeometryDef geometryDef) {
        this.geometryDef = geometryDef;
    }

    @Override
    public void setGeometryDefByRef(IGeometryDef geometryDef) {
        this.geometryDef = geometryDef;
    }
}
