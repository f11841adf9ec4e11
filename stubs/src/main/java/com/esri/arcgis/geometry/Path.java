// Stand-in for the GIS host: a path of points.
package com.esri.arcgis.geometry;

import java.util.ArrayList;
import java.util.List;

public class Path extends Geometry implements IPointCollection {

    private final List<IPoint> points = new ArrayList<>();

    @Override
    List<IPoint> points() {
        return points;
    }

    @Override
    public void setEmpty() {
        points.clear();
    }

    @Override
    public int getPointCount() {
        return points.size();
    }

    @Override
    public IPoint getPoint(int index) {
        return points.get(index);
    }

    @Override
    public void addPoint(IPoint point) {
        points.add(point);
    }
}
