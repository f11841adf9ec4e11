// Stand-in for the GIS host: a workspace that opens tables handed in as an object.
package com.esri.arcgis.geodatabase;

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
}
