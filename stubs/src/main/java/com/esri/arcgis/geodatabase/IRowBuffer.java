// Stand-in for the GIS host: the values of a row, by field index.
package com.esri.arcgis.geodatabase;

public interface IRowBuffer {

    IFields getFields();

    Object getValue(int index);

    /**
     * @throws com.esri.arcgis.interop.AutomationException when the field is not editable or the value does not fit its type
     */
    void setValue(int index, Object value);
}
