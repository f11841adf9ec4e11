// Stand-in for the GIS host: the rows found by a search, or the inserts into a table.
package com.esri.arcgis.geodatabase;

public interface ICursor {

    /**
     * @return the next row, null after the last
     */
    IRow nextRow();

    /**
     * @return the object id of the new row
     */
    Object insertRow(IRowBuffer buffer);

    void flush();
}
