// Stand-in for the GIS host: what of a map is drawn: its area, layers, transparent colour and graphics.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IColor;
import com.esri.arcgis.geometry.ISpatialReference;

public class MapDescription implements IMapDescription {

    private ILayerDescriptions layerDescriptions = new LayerDescriptions();
    private ISpatialReference spatialReference;
    private IMapArea mapArea;
    private IColor transparentColor;
    private IGraphicElements customGraphics = new GraphicElements();

    @Override
    public void setMapArea(IMapArea area) {
        mapArea = area;
    }

    IMapArea getMapArea() {
        return mapArea;
    }

    @Override
    public void setTransparentColor(IColor color) {
        transparentColor = color;
    }

    IColor getTransparentColor() {
        return transparentColor;
    }

    @Override
    public ILayerDescriptions getLayerDescriptions() {
        return layerDescriptions;
    }

    @Override
    public void setLayerDescriptions(ILayerDescriptions descriptions) {
        layerDescriptions = descriptions;
    }

    @Override
    public void setSpatialReferenceByRef(ISpatialReference spatialReference) {
        // Never used in drawing here; the host projects the image to it.
        this.spatialReference = spatialReference;
    }

    @Override
    public void setCustomGraphics(IGraphicElements graphics) {
        customGraphics = graphics;
    }

    IGraphicElements getCustomGraphics() {
        return customGraphics;
    }
}
