// Stand-in for the GIS host: a table of a map, holding its name and table.
package com.esri.arcgis.carto;

import com.esri.arcgis.geodatabase.ITable;

import java.io.Serializable;

public class StandaloneTable implements Serializable {

    private String name;
    private ITable table;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ITable getTable() {
        return table;
    }

    public void setTableByRef(ITable table) {
        this.table = table;
    }
}
