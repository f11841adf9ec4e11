// Stand-in for the GIS host: a layer over a mosaic dataset.
package com.esri.arcgis.carto;

import com.esri.arcgis.datasourcesraster.IMosaicDataset;

public interface IMosaicLayer {

    void createFromMosaicDataset(IMosaicDataset dataset);

    ILayer getPreviewLayer();
}
