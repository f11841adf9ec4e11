// Stand-in for the GIS host: opens workspaces of one kind from their connection properties.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.system.IPropertySet;

public interface IWorkspaceFactory {

    IWorkspace open(IPropertySet connectionProperties, int hWnd);
}
