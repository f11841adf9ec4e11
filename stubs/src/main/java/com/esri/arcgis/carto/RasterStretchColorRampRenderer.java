// Stand-in for the GIS host: a raster drawn stretched over its values; holds nothing.
package com.esri.arcgis.carto;

import java.io.Serializable;

public class RasterStretchColorRampRenderer implements IRasterRenderer, Serializable {
}
