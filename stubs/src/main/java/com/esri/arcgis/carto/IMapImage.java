// Stand-in for the GIS host: an exported map image.
package com.esri.arcgis.carto;

public interface IMapImage {

    byte[] getMimeData();
}
