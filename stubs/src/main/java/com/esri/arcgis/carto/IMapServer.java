// Stand-in for the GIS host: the map service.
package com.esri.arcgis.carto;

public interface IMapServer {

    String getDefaultMapName();

    IMapServerInfo getServerInfo(String mapName);

    IMapImage exportMapImage(IMapDescription description, IImageDescription imageDescription);
}
