// Stand-in for the GIS host: a mosaic dataset handed in as an object.
package com.esri.arcgis.datasourcesraster;

public class IMosaicDatasetProxy implements IMosaicDataset {

    /**
     * The object is dropped here, unlike ArcObjects, whose proxy wraps it.
     */
    public IMosaicDatasetProxy(Object dataset) {
    }
}
