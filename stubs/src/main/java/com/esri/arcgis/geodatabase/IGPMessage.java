// Stand-in for the GIS host: one message of a geoprocessing tool.
package com.esri.arcgis.geodatabase;

public interface IGPMessage {

    int getErrorCode();

    /**
     * @return 0 informative, 50 warning, 100 error
     */
    int getType();

    String getDescription();
}
