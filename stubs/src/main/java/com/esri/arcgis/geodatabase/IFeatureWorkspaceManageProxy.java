// Stand-in for the GIS host: a workspace that manages its datasets handed in as an object.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.system.IName;

public class IFeatureWorkspaceManageProxy extends ObjectProxy implements IFeatureWorkspaceManage {

    public IFeatureWorkspaceManageProxy(Object object) {
        super(object);
    }

    @Override
    public boolean isRegisteredAsVersioned(IName name) {
        return ((IFeatureWorkspaceManage) object).isRegisteredAsVersioned(name);
    }
}
