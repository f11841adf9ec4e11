// Stand-in for the GIS host: what a map document can be filled with.
package com.esri.arcgis.carto;

public interface IMxdContents {
}
