// Stand-in for the GIS host: an arrow head marker.
package com.esri.arcgis.display;

public class ArrowMarkerSymbol extends MarkerSymbol implements IArrowMarkerSymbol {
}
