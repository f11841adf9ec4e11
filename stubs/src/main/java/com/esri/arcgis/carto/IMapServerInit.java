// Stand-in for the GIS host: the map service's configuration.
package com.esri.arcgis.carto;

public interface IMapServerInit {

    /**
     * @return the URL path the output directory is served under, ending with a slash
     */
    String getVirtualOutputDirectory();

    String getPhysicalOutputDirectory();

    /**
     * @return the map document of the service, null for a service over an empty map
     */
    String getFilePath();
}
