// Stand-in for the GIS host: the bands of a raster, one at a time.
package com.esri.arcgis.datasourcesraster;

public interface IEnumRasterBand {

    /**
     * @return the next band, null after the last
     */
    IRasterBand IEnumRasterBand_next();
}
