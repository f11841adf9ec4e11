// Stand-in for the GIS host: an axis-parallel rectangle.
package com.esri.arcgis.geometry;

import java.util.List;

public class Envelope extends Geometry implements IEnvelope {

    private double xMin = Double.NaN;
    private double yMin = Double.NaN;
    private double xMax = Double.NaN;
    private double yMax = Double.NaN;

    @Override
    List<IPoint> points() {
        return List.of();
    }

    @Override
    public boolean isEmpty() {
        return Double.isNaN(xMin);
    }

    @Override
    public void setEmpty() {
        xMin = yMin = xMax = yMax = Double.NaN;
    }

    /**
     * Returns this same envelope, so changing the result changes it; ArcObjects hands back a copy.
     */
    @Override
    public IEnvelope getEnvelope() {
        return this;
    }

    @Override
    public double getXMin() {
        return xMin;
    }

    @Override
    public void setXMin(double value) {
        xMin = value;
    }

    @Override
    public double getYMin() {
        return yMin;
    }

    @Override
    public void setYMin(double value) {
        yMin = value;
    }

    @Override
    public double getXMax() {
        return xMax;
    }

    @Override
    public void setXMax(double value) {
        xMax = value;
    }

    @Override
    public double getYMax() {
        return yMax;
    }

    @Override
    public void setYMax(double value) {
        yMax = value;
    }
}
