// Stand-in for the GIS host: data access of the map service.
package com.esri.arcgis.carto;

public interface IMapServerDataAccess {

    Object getDataSource(String mapName, int layerOrTableId);
}
