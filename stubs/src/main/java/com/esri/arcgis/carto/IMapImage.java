// Stand-in for the GIS host: an exported map image.
package com.esri.arcgis.carto;

public interface IMapImage {

    byte[] getMimeData();

    /**
     * @return the URL of the image file, null when it was returned as MIME data
     */
    String getURL();

    double getMapScale();
}
