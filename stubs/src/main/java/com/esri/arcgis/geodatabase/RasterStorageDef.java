// Stand-in for the GIS host: how a saved raster is stored; holds what is set.
package com.esri.arcgis.geodatabase;

public class RasterStorageDef implements IRasterStorageDef {

    private int pyramidLevel;
    private int pyramidResampleType;
    private int compressionType;

    @Override
    public void setPyramidLevel(int level) {
        pyramidLevel = level;
    }

    @Override
    public void setPyramidResampleType(int type) {
        pyramidResampleType = type;
    }

    @Override
    public void setCompressionType(int type) {
        compressionType = type;
    }
}
