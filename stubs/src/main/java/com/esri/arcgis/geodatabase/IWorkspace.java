// Stand-in for the GIS host: a geodatabase.
package com.esri.arcgis.geodatabase;

public interface IWorkspace {

    String getPathName();
}
