// Stand-in for the GIS host: a layer over a raster.
package com.esri.arcgis.carto;

import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geodatabase.IRasterDataset;

public interface IRasterLayer extends ILayer {

    void createFromFilePath(String path);

    IRaster getRaster();

    void createFromDataset(IRasterDataset dataset);

    IRasterRenderer getRenderer();
}
