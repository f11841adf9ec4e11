// Stand-in for the GIS host: a raster whose pixels are read in blocks.
package com.esri.arcgis.geodatabase;

public interface IRaster {

    /**
     * @param size columns (x) and rows (y) of the block
     */
    IPixelBlock createPixelBlock(IPnt size);

    /**
     * @param topLeft the column and row of the block's top-left pixel, which may lie outside the raster
     */
    void read(IPnt topLeft, IPixelBlock block);

    /**
     * Pixels are read as stored; the method is kept and not applied.
     */
    default void setResampleMethod(int method) {
    }
}
