// Stand-in for the GIS host: a polygon graphic, filled with its symbol.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IFillSymbol;
import com.esri.arcgis.geometry.IGeometry;

public class PolygonElement implements IPolygonElement, IElement, IFillShapeElement, IGraphicElement {

    private IGeometry geometry;
    private IFillSymbol symbol;

    @Override
    public void setGeometry(IGeometry geometry) {
        this.geometry = geometry;
    }

    @Override
    public IGeometry getGeometry() {
        return geometry;
    }

    @Override
    public void setSymbol(IFillSymbol symbol) {
        this.symbol = symbol;
    }

    /**
     * Visible only inside the package here, unlike ArcObjects, where the fill symbol can be read
     * through IFillShapeElement.
     */
    IFillSymbol getSymbol() {
        return symbol;
    }
}
