// Stand-in for the GIS host: runs geoprocessing tools by name.
package com.esri.arcgis.geoprocessing;

import com.esri.arcgis.geodatabase.IGPMessages;
import com.esri.arcgis.system.ITrackCancel;
import com.esri.arcgis.system.IVariantArray;

public interface IGeoProcessor {

    IGPMessages validate(String toolName, IVariantArray values, boolean updateValues);

    IGeoProcessorResult execute(String toolName, IVariantArray values, ITrackCancel trackCancel);

    IGPMessages getReturnMessages();
}
