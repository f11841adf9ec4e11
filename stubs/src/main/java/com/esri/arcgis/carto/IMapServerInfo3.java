// Stand-in for the GIS host: what a map service tells of one of its maps, its standalone tables too.
package com.esri.arcgis.carto;

public interface IMapServerInfo3 extends IMapServerInfo {

    /**
     * @return the standalone tables, their ids following the layers' ids
     */
    IStandaloneTableInfos getStandaloneTableInfos();
}
