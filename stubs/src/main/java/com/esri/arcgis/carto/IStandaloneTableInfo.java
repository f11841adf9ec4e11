// Stand-in for the GIS host: a standalone table of a map service's map.
package com.esri.arcgis.carto;

public interface IStandaloneTableInfo {

    int getID();

    String getName();
}
