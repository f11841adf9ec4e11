// Stand-in for the GIS host: a colour given by red, green and blue.
package com.esri.arcgis.display;

public interface IRgbColor extends IColor {

    /**
     * @param nullColor true: the colour draws nothing (fully transparent)
     */
    void setNullColor(boolean nullColor);
}
