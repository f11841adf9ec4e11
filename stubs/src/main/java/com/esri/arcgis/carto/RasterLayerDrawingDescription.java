// Stand-in for the GIS host: how a dynamic raster layer is drawn; holds what is set.
package com.esri.arcgis.carto;

public class RasterLayerDrawingDescription implements IRasterLayerDrawingDescription, ILayerDrawingDescription {

    private IRasterRenderer renderer;

    @Override
    public void setRasterRendererByRef(IRasterRenderer renderer) {
        this.renderer = renderer;
    }
}
