// Stand-in for the GIS host: a value a geoprocessing tool answers.
package com.esri.arcgis.geodatabase;

public interface IGPValue {

    String getAsText();
}
