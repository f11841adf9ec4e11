// Stand-in for the GIS host: a dataset with a spatial reference handed in as an object.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.geometry.ISpatialReference;

public class IGeoDatasetProxy extends ObjectProxy implements IGeoDataset {

    public IGeoDatasetProxy(Object object) {
        super(object);
    }

    @Override
    public ISpatialReference getSpatialReference() {
        return ((IGeoDataset) object).getSpatialReference();
    }
}
