// Stand-in for the GIS host: label placement options.
package com.esri.arcgis.carto;

public interface IOverposterOptions {

    boolean isRotateLabelWithDataFrame();

    void setRotateLabelWithDataFrame(boolean rotate);
}
