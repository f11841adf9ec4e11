// Stand-in for the GIS host: a legend group.
package com.esri.arcgis.carto;

public interface ILegendGroup {

    boolean isVisible();
}
