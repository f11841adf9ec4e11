// Stand-in for the GIS host: a raster dataset handed in as an object.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.system.IName;

public class IRasterDatasetProxy extends ObjectProxy implements IRasterDataset, IDataset {

    public IRasterDatasetProxy(Object dataset) {
        super(dataset);
    }

    @Override
    public String getFormat() {
        return ((IRasterDataset) object).getFormat();
    }

    @Override
    public String getCompressionType() {
        return ((IRasterDataset) object).getCompressionType();
    }

    @Override
    public IRaster createDefaultRaster() {
        return ((IRasterDataset) object).createDefaultRaster();
    }

    @Override
    public String getName() {
        return ((IDataset) object).getName();
    }

    @Override
    public IWorkspace getWorkspace() {
        return ((IDataset) object).getWorkspace();
    }

    @Override
    public IName getFullName() {
        return ((IDataset) object).getFullName();
    }
}
