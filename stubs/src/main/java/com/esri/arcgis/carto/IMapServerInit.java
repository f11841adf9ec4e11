// Stand-in for the GIS host: the map service's configuration.
package com.esri.arcgis.carto;

public interface IMapServerInit {

    String getPhysicalOutputDirectory();
}
