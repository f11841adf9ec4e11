// Stand-in for the GIS host: a polyline of paths.
package com.esri.arcgis.geometry;

public class Polyline extends MultipartGeometry implements IPolyline {
}
