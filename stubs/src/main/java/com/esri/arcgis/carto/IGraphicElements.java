// Stand-in for the GIS host: graphics drawn over a map.
package com.esri.arcgis.carto;

public interface IGraphicElements {

    void add(IGraphicElement element);
}
