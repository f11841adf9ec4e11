// Stand-in for the GIS host: named values.
package com.esri.arcgis.system;

public interface IPropertySet {

    Object getProperty(String name);

    void setProperty(String name, Object value);

    int getCount();

    /**
     * Fills names[0] and values[0] with arrays of the names and the values, in the order they were set.
     */
    void getAllProperties(Object[] names, Object[] values);
}
