// Stand-in for the GIS host: a map area given by an extent.
package com.esri.arcgis.carto;

import com.esri.arcgis.geometry.IEnvelope;

public class MapExtent implements IMapExtent, IMapArea {

    private IEnvelope extent;

    @Override
    public void setExtent(IEnvelope extent) {
        this.extent = extent;
    }

    IEnvelope getExtent() {
        return extent;
    }
}
