// Stand-in for the GIS host: a line of a simple pattern.
package com.esri.arcgis.display;

public class SimpleLineSymbol extends LineSymbol implements ISimpleLineSymbol {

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
