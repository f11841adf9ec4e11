// Stand-in for the GIS host: a multipoint.
package com.esri.arcgis.geometry;

public interface IMultipoint extends IGeometry3 {
}
