// Stand-in for the GIS host: a geographic coordinate system.
package com.esri.arcgis.geometry;

public interface IGeographicCoordinateSystem extends ISpatialReference {

    ISpatialReferenceInfo getCoordinateUnit();
}
