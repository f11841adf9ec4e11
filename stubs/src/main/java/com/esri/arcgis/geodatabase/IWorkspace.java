// Stand-in for the GIS host: a geodatabase.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.system.IPropertySet;

public interface IWorkspace {

    String getPathName();

    /**
     * @return an esriWorkspaceType code
     */
    int getType();

    IPropertySet getConnectionProperties();

    /**
     * @param datasetType an esriDatasetType code: 1 any, 12 raster datasets
     */
    IEnumDataset getDatasets(int datasetType);
}
