// Stand-in for the GIS host: a raster dataset of a raster workspace.
package com.esri.arcgis.geodatabase;

public interface IRasterDataset {

    String getFormat();

    String getCompressionType();

    IRaster createDefaultRaster();
}
