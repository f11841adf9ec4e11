// Stand-in for the GIS host: how a layer shows one field.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.system.INumberFormat;

public interface IFieldInfo {

    boolean isVisible();

    INumberFormat getNumberFormat();
}
