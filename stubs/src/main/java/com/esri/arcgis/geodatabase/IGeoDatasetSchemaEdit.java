// Stand-in for the GIS host: changes the spatial reference of a dataset.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.geometry.ISpatialReference;

public interface IGeoDatasetSchemaEdit {

    boolean isCanAlterSpatialReference();

    void alterSpatialReference(ISpatialReference spatialReference);
}
