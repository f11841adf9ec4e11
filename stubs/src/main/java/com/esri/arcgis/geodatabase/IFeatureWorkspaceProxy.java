// Stand-in for the GIS host: a workspace that opens tables handed in as an object.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.system.IUID;

public class IFeatureWorkspaceProxy extends ObjectProxy implements IFeatureWorkspace {

    public IFeatureWorkspaceProxy(Object object) {
        super(object);
    }

    @Override
    public ITable openTable(String name) {
        return ((IFeatureWorkspace) object).openTable(name);
    }

    @Override
    public IFeatureClass openFeatureClass(String name) {
        return ((IFeatureWorkspace) object).openFeatureClass(name);
    }

    @Override
    public IFeatureClass createFeatureClass(String name, IFields fields, IUID clsid, IUID extClsid, int featureType, String shapeFieldName, String configKeyword) {
        return ((IFeatureWorkspace) object).createFeatureClass(name, fields, clsid, extClsid, featureType, shapeFieldName, configKeyword);
    }
}
