// Stand-in for the GIS host: opens raster folders at the DATABASE path of the connection properties.
package com.esri.arcgis.datasourcesraster;

import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.IWorkspaceFactory;
import com.esri.arcgis.geodatabase.Workspace;
import com.esri.arcgis.geodatabase.esriWorkspaceType;
import com.esri.arcgis.system.IPropertySet;

public class RasterWorkspaceFactory implements IWorkspaceFactory {

    @Override
    public IWorkspace open(IPropertySet connectionProperties, int hWnd) {
        return Workspace.open(connectionProperties, esriWorkspaceType.esriFileSystemWorkspace);
    }

    /**
     * @return the folder of image files
     */
    @Override
    public IWorkspace openFromFile(String fileName, int hWnd) {
        return new RasterWorkspace(new java.io.File(fileName));
    }
}
