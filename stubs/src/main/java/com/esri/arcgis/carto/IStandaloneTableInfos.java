// Stand-in for the GIS host: the standalone tables of a map service's map.
package com.esri.arcgis.carto;

public interface IStandaloneTableInfos {

    int getCount();

    IStandaloneTableInfo getElement(int index);
}
