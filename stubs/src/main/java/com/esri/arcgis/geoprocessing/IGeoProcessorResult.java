// Stand-in for the GIS host: what a geoprocessing tool answers: its messages and outputs.
package com.esri.arcgis.geoprocessing;

import com.esri.arcgis.geodatabase.IGPMessages;
import com.esri.arcgis.geodatabase.IGPValue;

public interface IGeoProcessorResult {

    IGPMessages getResultMessages();

    int getOutputCount();

    IGPValue getOutput(int index);
}
