// Stand-in for the GIS host: map coordinates to pixel positions of a raster.
package com.esri.arcgis.datasourcesraster;

import com.esri.arcgis.geometry.IGeoTransformationOperationSet;

public interface IRaster2 {

    /**
     * @param column receives the column at [0]
     * @param row receives the row at [0]
     */
    void mapToPixel(double x, double y, int[] column, int[] row);

    /**
     * @param transformations the transformations a change of spatial reference is made with
     */
    void setGeoTransformationsByRef(IGeoTransformationOperationSet transformations);
}
