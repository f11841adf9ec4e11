// Stand-in for the GIS host: opens the tables of a geodatabase by name and creates feature classes.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.system.IUID;

public interface IFeatureWorkspace {

    ITable openTable(String name);

    IFeatureClass openFeatureClass(String name);

    /**
     * @param featureType the esriFeatureType; the shapes are of the geometry type of the shape
     *                    field's definition
     */
    IFeatureClass createFeatureClass(String name, IFields fields, IUID clsid, IUID extClsid, int featureType, String shapeFieldName, String configKeyword);
}
