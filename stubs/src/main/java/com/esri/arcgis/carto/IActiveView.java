// Stand-in for the GIS host: a view with an extent and the graphics drawn in it.
package com.esri.arcgis.carto;

import com.esri.arcgis.geometry.IEnvelope;

public interface IActiveView {

    IGraphicsContainer getGraphicsContainer();

    IEnvelope getExtent();

    void setExtent(IEnvelope extent);
}
