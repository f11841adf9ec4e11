// Stand-in for the GIS host: a mosaic dataset.
package com.esri.arcgis.datasourcesraster;

public interface IMosaicDataset {
}
