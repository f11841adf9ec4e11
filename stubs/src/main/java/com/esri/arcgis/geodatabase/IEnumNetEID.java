// Stand-in for the GIS host: an enumeration of network elements of one kind by EID.
package com.esri.arcgis.geodatabase;

public interface IEnumNetEID {

    /**
     * @return an esriElementType
     */
    int getElementType();

    /**
     * @return the next EID, 0 after the last
     */
    int next();

    void reset();
}
