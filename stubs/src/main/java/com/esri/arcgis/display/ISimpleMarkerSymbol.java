// Stand-in for the GIS host: a marker of a simple shape.
package com.esri.arcgis.display;

public interface ISimpleMarkerSymbol extends IMarkerSymbol {

    /**
     * @return circle 0, square 1, cross 2, x 3, diamond 4
     */
    int getStyle();

    void setStyle(int style);
}
