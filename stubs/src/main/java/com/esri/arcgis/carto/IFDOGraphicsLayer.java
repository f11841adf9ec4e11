// Stand-in for the GIS host: an annotation layer.
package com.esri.arcgis.carto;

public interface IFDOGraphicsLayer {
}
