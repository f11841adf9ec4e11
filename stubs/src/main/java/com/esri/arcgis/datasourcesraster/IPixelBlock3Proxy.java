// Stand-in for the GIS host: a block of pixels handed in as an object.
package com.esri.arcgis.datasourcesraster;

public class IPixelBlock3Proxy implements IPixelBlock3 {

    private final IPixelBlock3 block;

    public IPixelBlock3Proxy(Object block) {
        this.block = block instanceof IPixelBlock3Proxy ? ((IPixelBlock3Proxy) block).block : (IPixelBlock3) block;
    }

    @Override
    public int getPlanes() {
        return block.getPlanes();
    }

    @Override
    public Object getPixelData(int plane) {
        return block.getPixelData(plane);
    }
}
