package com.tormerel.map.layer;

import com.esri.arcgis.carto.IMapLayerInfos;
import com.esri.arcgis.carto.IMapServer;
import com.esri.arcgis.carto.IMapServerInfo;
import com.tormerel.handler.ISoeContext;

/**
 * Map-level information read from a map server: the default map name and the
 * layer infos of that map.
 */
public final class MapServerLayers {

    private final String defaultMapName;

    private final LayerInfoList layerInfos;


    /**
     * Only the server's default map is read.
     */
    MapServerLayers(IMapServer  server, ISoeContext ctx) {
        defaultMapName = server.getDefaultMapName();
        IMapServerInfo ms = server.getServerInfo(defaultMapName);
        IMapLayerInfos mapLayers = ms.getMapLayerInfos();
        this.layerInfos = new LayerInfoList(mapLayers, ctx);
    }


    /**
     * Returns the map layer infos.
     *
     * @return the map layer infos
     */
    public final LayerInfoList getLayerInfos() {
        return layerInfos;
    }
}
