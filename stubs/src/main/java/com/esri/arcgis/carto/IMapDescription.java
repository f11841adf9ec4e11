// Stand-in for the GIS host: what of a map is drawn: its area, layers, transparent colour and graphics.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IColor;
import com.esri.arcgis.geometry.ISpatialReference;

public interface IMapDescription {

    void setMapArea(IMapArea area);

    void setTransparentColor(IColor color);

    ILayerDescriptions getLayerDescriptions();

    void setLayerDescriptions(ILayerDescriptions descriptions);

    void setSpatialReferenceByRef(ISpatialReference spatialReference);

    void setCustomGraphics(IGraphicElements graphics);
}
