// Stand-in for the GIS host: the bands of a raster handed in as an object.
package com.esri.arcgis.datasourcesraster;

public class IRasterBandCollectionProxy implements IRasterBandCollection {

    private final IRasterBandCollection bands;

    public IRasterBandCollectionProxy(Object raster) {
        this.bands = raster instanceof IRasterBandCollectionProxy ? ((IRasterBandCollectionProxy) raster).bands : (IRasterBandCollection) raster;
    }

    @Override
    public IRasterBand item(int index) {
        return bands.item(index);
    }

    @Override
    public IEnumRasterBand getBands() {
        return bands.getBands();
    }
}
