// Stand-in for the GIS host: opens workspaces of one kind from their connection properties.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.system.IPropertySet;
import com.esri.arcgis.system.PropertySet;

public interface IWorkspaceFactory {

    IWorkspace open(IPropertySet connectionProperties, int hWnd);

    /**
     * Opens the workspace whose DATABASE is the file or folder.
     */
    default IWorkspace openFromFile(String fileName, int hWnd) {
        PropertySet properties = new PropertySet();
        properties.setProperty("DATABASE", fileName);
        return open(properties, hWnd);
    }

    /**
     * @return DATABASE: the file or folder
     */
    default IPropertySet readConnectionPropertiesFromFile(String fileName) {
        // The file is not read here, unlike ArcObjects, which loads the connection properties
        // saved in it.
        PropertySet properties = new PropertySet();
        properties.setProperty("DATABASE", fileName);
        return properties;
    }
}
