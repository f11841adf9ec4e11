// Stand-in for the GIS host: the standalone tables of a map.
package com.esri.arcgis.carto;

public interface IStandaloneTableCollection {

    int getStandaloneTableCount();

    StandaloneTable getStandaloneTable(int index);

    void addStandaloneTable(StandaloneTable table);
}
