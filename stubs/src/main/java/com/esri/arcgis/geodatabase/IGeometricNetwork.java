// Stand-in for the GIS host: feature classes connected as a network.
package com.esri.arcgis.geodatabase;

public interface IGeometricNetwork {

    /**
     * @return the network of the features as they are now
     */
    INetwork getNetwork();
}
