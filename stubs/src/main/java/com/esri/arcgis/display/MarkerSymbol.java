// Stand-in for the GIS host: common part of the marker symbols.
package com.esri.arcgis.display;

abstract class MarkerSymbol extends Symbol implements IMarkerSymbol {

    private double size;
    private double angle;

    @Override
    double extent() {
        return getSize();
    }

    @Override
    public double getSize() {
        return size;
    }

    @Override
    public void setSize(double size) {
        this.size = size;
    }

    @Override
    public double getAngle() {
        return angle;
    }

    @Override
    public void setAngle(double angle) {
        this.angle = angle;
    }
}
