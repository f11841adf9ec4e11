// Stand-in for the GIS host: a polygon graphic.
package com.esri.arcgis.carto;

public interface IPolygonElement {
}
