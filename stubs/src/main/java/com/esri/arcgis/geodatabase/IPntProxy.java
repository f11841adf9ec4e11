// Stand-in for the GIS host: a pair of numbers handed in as an object.
package com.esri.arcgis.geodatabase;

public class IPntProxy implements IPnt {

    private final IPnt pnt;

    public IPntProxy(Object pnt) {
        this.pnt = pnt instanceof IPntProxy ? ((IPntProxy) pnt).pnt : (IPnt) pnt;
    }

    @Override
    public double getX() {
        return pnt.getX();
    }

    @Override
    public void setX(double x) {
        pnt.setX(x);
    }

    @Override
    public double getY() {
        return pnt.getY();
    }

    @Override
    public void setY(double y) {
        pnt.setY(y);
    }

    @Override
    public void setCoords(double x, double y) {
        pnt.setCoords(x, y);
    }
}
