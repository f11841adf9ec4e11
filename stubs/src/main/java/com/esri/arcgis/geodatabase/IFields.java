// Stand-in for the GIS host: the fields of a table.
package com.esri.arcgis.geodatabase;

public interface IFields {

    int getFieldCount();

    IField getField(int index);

    /**
     * @return the index of the field, -1 when there is none of that name
     */
    int findField(String name);
}
