// Stand-in for the GIS host: a table or feature class as a set of fields.
package com.esri.arcgis.geodatabase;

public interface IClass {

    IFields getFields();
}
