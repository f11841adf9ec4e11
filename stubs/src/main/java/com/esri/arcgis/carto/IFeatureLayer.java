// Stand-in for the GIS host: a layer over a feature class.
package com.esri.arcgis.carto;

import com.esri.arcgis.geodatabase.IFeatureClass;

import java.io.IOException;

public interface IFeatureLayer extends ILayer {

    IFeatureClass getFeatureClass();

    void setFeatureClassByRef(IFeatureClass featureClass);

    String getDataSourceType() throws IOException;
}
