// Stand-in for the GIS host: the pixels of a band handed in as an object.
package com.esri.arcgis.datasourcesraster;

import com.esri.arcgis.geodatabase.IPixelBlock;
import com.esri.arcgis.geodatabase.IPnt;

public class IRawPixelsProxy implements IRawPixels {

    private final IRawPixels pixels;

    public IRawPixelsProxy(Object band) {
        this.pixels = band instanceof IRawPixelsProxy ? ((IRawPixelsProxy) band).pixels : (IRawPixels) band;
    }

    @Override
    public IPixelBlock createPixelBlock(IPnt size) {
        return pixels.createPixelBlock(size);
    }

    @Override
    public void read(IPnt topLeft, IPixelBlock block) {
        pixels.read(topLeft, block);
    }
}
