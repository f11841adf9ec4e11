// Stand-in for the GIS host: an element drawn as a graphic.
package com.esri.arcgis.carto;

public interface IGraphicElement {
}
