// Stand-in for the GIS host: a polygon of rings.
package com.esri.arcgis.geometry;

public class Polygon extends MultipartGeometry implements IPolygon {
}
