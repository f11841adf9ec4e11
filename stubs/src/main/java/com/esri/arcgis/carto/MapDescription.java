// Stand-in for the GIS host: what of a map is drawn: its area, layers, transparent colour and graphics.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IColor;

import java.util.ArrayList;
import java.util.List;

public class MapDescription implements IMapDescription {

    private final List<Object> layerDescriptions = new ArrayList<>();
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
        return layerDescriptions::clear;
    }

    @Override
    public void setCustomGraphics(IGraphicElements graphics) {
        customGraphics = graphics;
    }

    IGraphicElements getCustomGraphics() {
        return customGraphics;
    }
}
