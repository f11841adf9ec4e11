// Stand-in for the GIS host: the pixels of one band, read in blocks.
package com.esri.arcgis.datasourcesraster;

import com.esri.arcgis.geodatabase.IPixelBlock;
import com.esri.arcgis.geodatabase.IPnt;

public interface IRawPixels {

    IPixelBlock createPixelBlock(IPnt size);

    void read(IPnt topLeft, IPixelBlock block);
}
