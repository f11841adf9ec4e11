// Stand-in for the GIS host: a unique id.
package com.esri.arcgis.system;

public interface IUID {

    Object getValue();
}
