// Stand-in for the GIS host: a named dataset of a workspace.
package com.esri.arcgis.geodatabase;

public interface IDataset {

    String getName();

    IWorkspace getWorkspace();
}
