// Stand-in for the GIS host: a table of rows.
package com.esri.arcgis.geodatabase;

public interface ITable {

    IFields getFields();
}
