// Stand-in for the GIS host: a dataset with a spatial reference.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.geometry.ISpatialReference;

public interface IGeoDataset {

    ISpatialReference getSpatialReference();
}
