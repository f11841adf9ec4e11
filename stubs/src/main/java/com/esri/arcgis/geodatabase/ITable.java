// Stand-in for the GIS host: a table of rows.
package com.esri.arcgis.geodatabase;

public interface ITable {

    IFields getFields();

    /**
     * @return a buffer holding the fields' default values
     */
    IRowBuffer createRowBuffer();

    IRow getRow(int objectId);

    /**
     * @param filter null for every row
     */
    ICursor search(IQueryFilter filter, boolean recycling);

    ICursor insert(boolean useBuffering);

    void deleteSearchedRows(IQueryFilter filter);
}
