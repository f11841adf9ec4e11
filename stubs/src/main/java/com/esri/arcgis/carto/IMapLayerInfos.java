// Stand-in for the GIS host: the layers of a map service's map.
package com.esri.arcgis.carto;

public interface IMapLayerInfos {

    int getCount();

    IMapLayerInfo getElement(int index);
}
