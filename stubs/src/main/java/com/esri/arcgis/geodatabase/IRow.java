// Stand-in for the GIS host: a stored row of a table.
package com.esri.arcgis.geodatabase;

public interface IRow extends IRowBuffer {

    int getOID();

    /**
     * Writes the values to the table.
     */
    void store();

    void delete();
}
