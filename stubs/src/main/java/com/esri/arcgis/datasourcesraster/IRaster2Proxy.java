// Stand-in for the GIS host: a raster handed in as an object.
package com.esri.arcgis.datasourcesraster;

import com.esri.arcgis.geometry.IGeoTransformationOperationSet;

public class IRaster2Proxy implements IRaster2 {

    private final IRaster2 raster;

    public IRaster2Proxy(Object raster) {
        this.raster = raster instanceof IRaster2Proxy ? ((IRaster2Proxy) raster).raster : (IRaster2) raster;
    }

    @Override
    public void mapToPixel(double x, double y, int[] column, int[] row) {
        raster.mapToPixel(x, y, column, row);
    }

    @Override
    public void setGeoTransformationsByRef(IGeoTransformationOperationSet transformations) {
        raster.setGeoTransformationsByRef(transformations);
    }
}
