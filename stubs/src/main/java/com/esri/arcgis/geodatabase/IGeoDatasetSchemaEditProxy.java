// Stand-in for the GIS host: a dataset handed in as an object, to change its spatial reference.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.geometry.ISpatialReference;

public class IGeoDatasetSchemaEditProxy extends ObjectProxy implements IGeoDatasetSchemaEdit {

    public IGeoDatasetSchemaEditProxy(Object dataset) {
        super(dataset);
    }

    @Override
    public boolean isCanAlterSpatialReference() {
        return ((IGeoDatasetSchemaEdit) object).isCanAlterSpatialReference();
    }

    @Override
    public void alterSpatialReference(ISpatialReference spatialReference) {
        ((IGeoDatasetSchemaEdit) object).alterSpatialReference(spatialReference);
    }
}
