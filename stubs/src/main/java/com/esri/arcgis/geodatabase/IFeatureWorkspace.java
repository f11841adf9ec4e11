// Stand-in for the GIS host: opens the tables of a geodatabase by name.
package com.esri.arcgis.geodatabase;

public interface IFeatureWorkspace {

    ITable openTable(String name);

    IFeatureClass openFeatureClass(String name);
}
