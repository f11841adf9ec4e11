// Stand-in for the GIS host: a pair of numbers, a pixel offset or a block size.
package com.esri.arcgis.geodatabase;

public class Pnt implements IPnt {

    private double x;
    private double y;

    @Override
    public double getX() {
        return x;
    }

    @Override
    public void setX(double x) {
        this.x = x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public void setY(double y) {
        this.y = y;
    }

    @Override
    public void setCoords(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
