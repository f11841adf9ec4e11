// Stand-in for the GIS host: what a map service tells of one of its maps.
package com.esri.arcgis.carto;

public interface IMapServerInfo {

    IMapLayerInfos getMapLayerInfos();
}
