// Stand-in for the GIS host: the elements of a view with a read position.
package com.esri.arcgis.carto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GraphicsContainer implements IGraphicsContainer, Serializable {

    private final List<IElement> elements = new ArrayList<>();
    private int position;

    @Override
    public void addElement(IElement element, int zOrder) {
        elements.add(element);
    }

    @Override
    public IElement next() {
        return position < elements.size() ? elements.get(position++) : null;
    }

    @Override
    public void reset() {
        position = 0;
    }
}
