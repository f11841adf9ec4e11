// Stand-in for the GIS host: opens file geodatabases (.gdb) at the DATABASE path of the connection properties.
package com.esri.arcgis.datasourcesGDB;

import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.IWorkspaceFactory;
import com.esri.arcgis.geodatabase.Workspace;
import com.esri.arcgis.geodatabase.esriWorkspaceType;
import com.esri.arcgis.system.IPropertySet;

public class FileGDBWorkspaceFactory implements IWorkspaceFactory {

    @Override
    public IWorkspace open(IPropertySet connectionProperties, int hWnd) {
        return Workspace.open(connectionProperties, esriWorkspaceType.esriLocalDatabaseWorkspace);
    }
}
