// Stand-in for the GIS host: a projected coordinate system over a geographic one.
package com.esri.arcgis.geometry;

public interface IProjectedCoordinateSystem extends ISpatialReference {

    IGeographicCoordinateSystem getGeographicCoordinateSystem();

    ISpatialReferenceInfo getCoordinateUnit();
}
