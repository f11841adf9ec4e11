// Stand-in for the GIS host: a feature class of a workspace; its spatial reference is that of its shape field.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.geometry.UnknownCoordinateSystem;

public class FeatureClass extends Table implements IFeatureClass, IGeoDataset {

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

    @Override
    public IFeatureBuffer createFeatureBuffer() {
        return (IFeatureBuffer) createRowBuffer();
    }

    @Override
    public IFeature getFeature(int objectId) {
        return (IFeature) getRow(objectId);
    }

    /**
     * @return its place among the tables of its workspace, from 1
     */
    @Override
    public int getFeatureClassID() {
        return ((Workspace) getWorkspace()).classId(getName());
    }

    @Override
    public int getObjectClassID() {
        return getFeatureClassID();
    }

    /**
     * @return its name: classes have no alias
     */
    @Override
    public String getAliasName() {
        return getName();
    }

    /**
     * @return the spatial reference of the shape field, an unknown one when it has none
     */
    @Override
    public ISpatialReference getSpatialReference() {
        IField shape = field(getShapeFieldName());
        IGeometryDef definition = shape == null ? null : shape.getGeometryDef();
        return definition == null || definition.getSpatialReference() == null ? new UnknownCoordinateSystem() : definition.getSpatialReference();
    }
}
