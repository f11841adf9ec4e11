// Stand-in for the GIS host: the fields of a layer's table and how the layer shows them.
package com.esri.arcgis.geodatabase;

public interface ITableFields {

    int getFieldCount();

    IField getField(int index);

    IFieldInfo getFieldInfo(int index);
}
