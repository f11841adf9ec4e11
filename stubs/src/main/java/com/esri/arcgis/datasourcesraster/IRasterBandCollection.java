// Stand-in for the GIS host: the bands of a raster.
package com.esri.arcgis.datasourcesraster;

public interface IRasterBandCollection {

    IRasterBand item(int index);

    IEnumRasterBand getBands();
}
