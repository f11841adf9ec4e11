// Stand-in for the GIS host: a polyline.
package com.esri.arcgis.geometry;

public interface IPolyline extends IGeometry3 {
}
