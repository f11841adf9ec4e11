// Stand-in for the GIS host: what kind of database server a workspace is connected to.
package com.esri.arcgis.geodatabase;

public interface IDatabaseConnectionInfo2 {

    /**
     * @return 1 for an enterprise geodatabase server, 0 for none
     */
    int getGeodatabaseServerClass();
}
