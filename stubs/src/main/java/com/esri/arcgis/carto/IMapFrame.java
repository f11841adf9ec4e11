// Stand-in for the GIS host: the frame that shows a map on the page.
package com.esri.arcgis.carto;

public interface IMapFrame {

    IMap getMap();
}
