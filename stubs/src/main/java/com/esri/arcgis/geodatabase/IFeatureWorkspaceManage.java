// Stand-in for the GIS host: manages the datasets of a workspace.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.system.IName;

public interface IFeatureWorkspaceManage {

    boolean isRegisteredAsVersioned(IName name);
}
