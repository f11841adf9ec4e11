// Stand-in for the GIS host: how numbers of a field are shown.
package com.esri.arcgis.system;

public interface INumberFormat {

    /**
     * @return the number of decimal places
     */
    int getRoundingValue();

    boolean isUseSeparator();
}
