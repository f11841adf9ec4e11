// Stand-in for the GIS host: the name of a feature class, which opens it.
package com.esri.arcgis.geodatabase;

public interface IFeatureClassName {

    int getShapeType();
}
