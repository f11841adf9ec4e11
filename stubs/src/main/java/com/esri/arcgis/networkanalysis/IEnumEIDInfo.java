// Stand-in for the GIS host: an enumeration of what network elements belong to.
package com.esri.arcgis.networkanalysis;

public interface IEnumEIDInfo {

    void reset();

    /**
     * @return the next, null after the last
     */
    IEIDInfo next();
}
