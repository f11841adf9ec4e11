// Stand-in for the GIS host: a fill of a simple pattern.
package com.esri.arcgis.display;

public interface ISimpleFillSymbol extends IFillSymbol {

    /**
     * @return solid 0, null 1, horizontal 2, vertical 3, forward diagonal 4, backward diagonal 5,
     *         cross 6, diagonal cross 7
     */
    int getStyle();

    void setStyle(int style);
}
