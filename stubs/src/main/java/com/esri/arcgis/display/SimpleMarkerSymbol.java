// Stand-in for the GIS host: a marker of a simple shape.
package com.esri.arcgis.display;

public class SimpleMarkerSymbol extends MarkerSymbol implements ISimpleMarkerSymbol {

    private int style;

    @Override
    public int getStyle() {
        return style;
    }

    @Override
    public void setStyle(int style) {
        this.style = style;
    }
}
