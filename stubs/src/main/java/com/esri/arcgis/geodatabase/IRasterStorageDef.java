// Stand-in for the GIS host: how a saved raster is stored.
package com.esri.arcgis.geodatabase;

public interface IRasterStorageDef {

    void setPyramidLevel(int level);

    void setPyramidResampleType(int type);

    void setCompressionType(int type);
}
