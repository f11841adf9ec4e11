// Stand-in for the GIS host: common part of the line symbols.
package com.esri.arcgis.display;

abstract class LineSymbol extends Symbol implements ILineSymbol {

    private double width;

    @Override
    double extent() {
        return width;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public void setWidth(double width) {
        this.width = width;
    }
}
