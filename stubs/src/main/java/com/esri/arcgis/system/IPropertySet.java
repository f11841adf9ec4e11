// Stand-in for the GIS host: named values.
package com.esri.arcgis.system;

public interface IPropertySet {

    Object getProperty(String name);

    void setProperty(String name, Object value);
}
