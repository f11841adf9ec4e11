// Stand-in for the GIS host: the area of a map to draw.
package com.esri.arcgis.carto;

public interface IMapArea {
}
