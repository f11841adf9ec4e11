// Stand-in for the GIS host: a feature class of a workspace.
package com.esri.arcgis.geodatabase;

public class FeatureClass extends Table implements IFeatureClass {

    FeatureClass(String workspacePath, String name) {
        super(workspacePath, name);
    }

    @Override
    public int getShapeType() {
        return data().shapeType;
    }

    @Override
    public String getShapeFieldName() {
        IFields fields = getFields();
        for (int i = 0; i < fields.getFieldCount(); i++) {
            if (fields.getField(i).getType() == esriFieldType.esriFieldTypeGeometry) {
                return fields.getField(i).getName();
            }
        }
        return null;
    }

    private IField field(String name) {
        int index = name == null ? -1 : getFields().findField(name);
        return index < 0 ? null : getFields().getField(index);
    }

    @Override
    public IField getAreaField() {
        return field(data().areaField);
    }

    @Override
    public IField getLengthField() {
        return field(data().lengthField);
    }
}
