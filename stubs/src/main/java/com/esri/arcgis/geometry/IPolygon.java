// Stand-in for the GIS host: a polygon.
package com.esri.arcgis.geometry;

public interface IPolygon extends IGeometry3 {
}
