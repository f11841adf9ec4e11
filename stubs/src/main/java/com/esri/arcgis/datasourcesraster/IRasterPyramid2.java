// Stand-in for the GIS host: the pyramids of a raster dataset.
package com.esri.arcgis.datasourcesraster;

public interface IRasterPyramid2 {

    void buildPyramid(int level, int resampleType);
}
