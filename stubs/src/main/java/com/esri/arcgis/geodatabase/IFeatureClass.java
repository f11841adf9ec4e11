// Stand-in for the GIS host: a table whose rows have a shape.
package com.esri.arcgis.geodatabase;

public interface IFeatureClass extends IClass {

    int getShapeType();

    String getShapeFieldName();

    /**
     * @return the field holding the shape's area, null when there is none
     */
    IField getAreaField();

    /**
     * @return the field holding the shape's length, null when there is none
     */
    IField getLengthField();

    IFeatureBuffer createFeatureBuffer();

    IFeature getFeature(int objectId);

    int getFeatureClassID();

    int getObjectClassID();

    String getAliasName();
}
