// Stand-in for the GIS host: the label placement of a map.
package com.esri.arcgis.carto;

public interface IMapOverposter {

    IOverposterProperties getOverposterProperties();
}
