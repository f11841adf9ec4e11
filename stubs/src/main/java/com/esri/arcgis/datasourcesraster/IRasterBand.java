// Stand-in for the GIS host: one band of a raster.
package com.esri.arcgis.datasourcesraster;

public interface IRasterBand {

    IRasterStatistics getStatistics();
}
