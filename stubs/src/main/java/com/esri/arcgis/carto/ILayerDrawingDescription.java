// Stand-in for the GIS host: how a dynamic layer is drawn.
package com.esri.arcgis.carto;

public interface ILayerDrawingDescription {
}
