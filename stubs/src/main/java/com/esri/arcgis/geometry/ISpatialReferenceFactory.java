// Stand-in for the GIS host: creates coordinate systems.
package com.esri.arcgis.geometry;

public interface ISpatialReferenceFactory {

    IProjectedCoordinateSystem createProjectedCoordinateSystem(int wkid);

    IGeographicCoordinateSystem createGeographicCoordinateSystem(int wkid);

    ISpatialReference createESRISpatialReferenceFromPRJFile(String path);
}
