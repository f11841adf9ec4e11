// Stand-in for the GIS host: a layer of a map service's map.
package com.esri.arcgis.carto;

public interface IMapLayerInfo {

    int getID();

    String getName();
}
