// Stand-in for the GIS host: the decimal places and thousands separator of a number format.
package com.esri.arcgis.system;

public interface INumericFormat {

    /**
     * @return the number of decimal places
     */
    int getRoundingValue();

    boolean isUseSeparator();
}
