// Stand-in for the GIS host: the messages of a geoprocessing tool.
package com.esri.arcgis.geodatabase;

public interface IGPMessages {

    int getCount();

    IGPMessage getMessage(int index);
}
