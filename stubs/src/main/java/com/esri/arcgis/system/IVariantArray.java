// Stand-in for the GIS host: a list of values handed to a tool.
package com.esri.arcgis.system;

public interface IVariantArray {

    void add(Object value);

    int getCount();

    Object getElement(int index);
}
