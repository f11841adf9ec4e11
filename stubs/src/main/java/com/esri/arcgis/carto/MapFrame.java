// Stand-in for the GIS host: a map frame element placed on the page.
package com.esri.arcgis.carto;

import com.esri.arcgis.geometry.IGeometry;

import java.io.Serializable;

public class MapFrame implements IElement, IMapFrame, Serializable {

    private final IMap map;
    private IGeometry geometry;

    public MapFrame(IMap map) {
        this.map = map;
    }

    @Override
    public IMap getMap() {
        return map;
    }

    @Override
    public IGeometry getGeometry() {
        return geometry;
    }

    @Override
    public void setGeometry(IGeometry geometry) {
        this.geometry = geometry;
    }
}
