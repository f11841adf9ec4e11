// Stand-in for the GIS host: a page (A4 in centimetres from the origin) holding a map frame for each map.
package com.esri.arcgis.carto;

import com.esri.arcgis.geometry.Envelope;
import com.esri.arcgis.geometry.IEnvelope;

import java.io.Serializable;
import java.util.List;

public class PageLayout implements IPageLayout, IActiveView, Serializable {

    private final GraphicsContainer elements = new GraphicsContainer();
    private IEnvelope extent = new Envelope();

    public PageLayout(List<IMap> maps) {
        extent.setXMin(0);
        extent.setYMin(0);
        extent.setXMax(21);
        extent.setYMax(29.7);
        for (IMap map : maps) {
            elements.addElement(new MapFrame(map), 0);
        }
    }

    @Override
    public IGraphicsContainer getGraphicsContainer() {
        return elements;
    }

    @Override
    public IEnvelope getExtent() {
        return extent;
    }

    @Override
    public void setExtent(IEnvelope extent) {
        this.extent = extent;
    }
}
