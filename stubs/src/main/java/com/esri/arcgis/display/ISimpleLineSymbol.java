// Stand-in for the GIS host: a line of a simple pattern.
package com.esri.arcgis.display;

public interface ISimpleLineSymbol extends ILineSymbol {

    /**
     * @return solid 0, dash 1, dot 2, dash dot 3, dash dot dot 4, null 5
     */
    int getStyle();

    void setStyle(int style);
}
