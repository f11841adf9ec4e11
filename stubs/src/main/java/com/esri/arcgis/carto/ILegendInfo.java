// Stand-in for the GIS host: the legend groups of a layer.
package com.esri.arcgis.carto;

public interface ILegendInfo {

    int getLegendGroupCount();

    ILegendGroup getLegendGroup(int index);
}
