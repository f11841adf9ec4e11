// Stand-in for the GIS host: the workspace type codes.
package com.esri.arcgis.geodatabase;

public interface esriWorkspaceType {

    int esriFileSystemWorkspace = 0;
    int esriLocalDatabaseWorkspace = 1;
    int esriRemoteDatabaseWorkspace = 2;
}
