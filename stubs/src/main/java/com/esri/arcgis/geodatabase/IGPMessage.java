// Stand-in for the GIS host: one message of a geoprocessing tool.
package com.esri.arcgis.geodatabase;

public interface IGPMessage {

    int getErrorCode();

    String getDescription();
}
