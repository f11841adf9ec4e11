// Stand-in for the GIS host: the live maps of a map service.
package com.esri.arcgis.carto;

public interface IMapServerObjects {

    IMap getMap(String mapName);
}
