// Stand-in for the GIS host: graphics drawn over a map.
package com.esri.arcgis.carto;

import java.util.ArrayList;
import java.util.List;

public class GraphicElements implements IGraphicElements {

    private final List<IGraphicElement> elements = new ArrayList<>();

    @Override
    public void add(IGraphicElement element) {
        elements.add(element);
    }

    List<IGraphicElement> getElements() {
        return elements;
    }
}
