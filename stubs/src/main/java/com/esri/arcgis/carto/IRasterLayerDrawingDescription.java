// Stand-in for the GIS host: how a dynamic raster layer is drawn.
package com.esri.arcgis.carto;

public interface IRasterLayerDrawingDescription {

    void setRasterRendererByRef(IRasterRenderer renderer);
}
