// Stand-in for the GIS host: a feature class handed in as an object; equal to the feature class it wraps.
package com.esri.arcgis.geodatabase;

public class IFeatureClassProxy extends ObjectProxy implements IFeatureClass {

    public IFeatureClassProxy(Object featureClass) {
        super(featureClass);
    }

    private IFeatureClass featureClass() {
        return (IFeatureClass) object;
    }

    @Override
    public IFields getFields() {
        return featureClass().getFields();
    }

    @Override
    public int getShapeType() {
        return featureClass().getShapeType();
    }

    @Override
    public String getShapeFieldName() {
        return featureClass().getShapeFieldName();
    }

    @Override
    public IField getAreaField() {
        return featureClass().getAreaField();
    }

    @Override
    public IField getLengthField() {
        return featureClass().getLengthField();
    }

    @Override
    public IFeatureBuffer createFeatureBuffer() {
        return featureClass().createFeatureBuffer();
    }

    @Override
    public IFeature getFeature(int objectId) {
        return featureClass().getFeature(objectId);
    }

    @Override
    public int getFeatureClassID() {
        return featureClass().getFeatureClassID();
    }

    @Override
    public int getObjectClassID() {
        return featureClass().getObjectClassID();
    }

    @Override
    public String getAliasName() {
        return featureClass().getAliasName();
    }

    @Override
    public boolean equals(Object o) {
        return object.equals(o instanceof ObjectProxy ? ((ObjectProxy) o).object : o);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }
}
