// Stand-in for the GIS host: how a raster layer is drawn.
package com.esri.arcgis.carto;

public interface IRasterRenderer {
}
