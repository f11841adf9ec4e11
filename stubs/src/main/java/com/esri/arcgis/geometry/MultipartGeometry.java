// Stand-in for the GIS host: a geometry of parts (paths or rings).
package com.esri.arcgis.geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

abstract class MultipartGeometry extends Geometry implements IGeometryCollection {

    private final List<IGeometry> parts = new ArrayList<>();

    @Override
    List<IPoint> points() {
        return parts.stream().flatMap(part -> ((Geometry) part).points().stream()).collect(Collectors.toList());
    }

    @Override
    public void setEmpty() {
        parts.clear();
    }

    @Override
    public int getGeometryCount() {
        return parts.size();
    }

    @Override
    public IGeometry getGeometry(int index) {
        return parts.get(index);
    }

    @Override
    public void addGeometry(IGeometry geometry) {
        parts.add(geometry);
    }
}
