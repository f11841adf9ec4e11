// Stand-in for the GIS host: a fill of a simple pattern with an outline.
package com.esri.arcgis.display;

public class SimpleFillSymbol extends Symbol implements ISimpleFillSymbol {

    private int style;
    private ILineSymbol outline;

    @Override
    double extent() {
        return outline == null ? 0 : outline.getWidth();
    }

    @Override
    public int getStyle() {
        return style;
    }

    @Override
    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public ILineSymbol getOutline() {
        return outline;
    }

    @Override
    public void setOutline(ILineSymbol outline) {
        this.outline = outline;
    }
}
