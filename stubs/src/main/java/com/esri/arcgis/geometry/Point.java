// Stand-in for the GIS host: a point.
package com.esri.arcgis.geometry;

import java.util.List;

public class Point extends Geometry implements IPoint {

    private double x = Double.NaN;
    private double y = Double.NaN;
    private double z = Double.NaN;
    private double m = Double.NaN;

    @Override
    List<IPoint> points() {
        return Double.isNaN(x) && Double.isNaN(y) ? List.of() : List.of(this);
    }

    @Override
    public void setEmpty() {
        x = y = z = m = Double.NaN;
    }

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
    public double getZ() {
        return z;
    }

    @Override
    public void setZ(double z) {
        this.z = z;
    }

    @Override
    public double getM() {
        return m;
    }

    @Override
    public void setM(double m) {
        this.m = m;
    }
}
