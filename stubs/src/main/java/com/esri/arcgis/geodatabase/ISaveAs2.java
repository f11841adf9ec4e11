// Stand-in for the GIS host: saves a raster dataset under another name.
package com.esri.arcgis.geodatabase;

public interface ISaveAs2 {

    IRasterDataset saveAsRasterDataset(String name, IWorkspace workspace, String format, IRasterStorageDef storageDef);
}
