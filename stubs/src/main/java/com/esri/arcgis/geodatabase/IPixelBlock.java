// Stand-in for the GIS host: a block of pixels, one plane per band.
package com.esri.arcgis.geodatabase;

public interface IPixelBlock {

    int getPlanes();

    /**
     * @return the value at column x and row y of the block, null for no data or outside the raster
     */
    Object getVal(int plane, int x, int y);
}
