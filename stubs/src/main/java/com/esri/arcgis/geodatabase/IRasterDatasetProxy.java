// Stand-in for the GIS host: a raster dataset handed in as an object.
package com.esri.arcgis.geodatabase;

public class IRasterDatasetProxy extends IDatasetProxy implements IRasterDataset {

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
}
