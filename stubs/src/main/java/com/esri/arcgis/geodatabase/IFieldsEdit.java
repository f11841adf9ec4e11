// Stand-in for the GIS host: adds fields to new fields.
package com.esri.arcgis.geodatabase;

public interface IFieldsEdit {

    void addField(IField field);
}
