// Stand-in for the GIS host: a block of pixels as arrays.
package com.esri.arcgis.datasourcesraster;

public interface IPixelBlock3 {

    int getPlanes();

    /**
     * @return the plane as a [column][row] array of the pixel type: byte (U8, S8), char (U16), short (S16),
     *         int (S32), float (F32) or double (F64)
     */
    Object getPixelData(int plane);
}
