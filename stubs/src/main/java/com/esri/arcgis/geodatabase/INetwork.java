// Stand-in for the GIS host: the logical network of a geometric network, handed to solvers.
package com.esri.arcgis.geodatabase;

public interface INetwork {
}
