// Stand-in for the GIS host: a feature class that is part of a geometric network.
package com.esri.arcgis.geodatabase;

public interface INetworkClass {

    IGeometricNetwork getGeometricNetwork();
}
