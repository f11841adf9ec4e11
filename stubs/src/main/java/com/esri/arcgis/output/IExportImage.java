// Stand-in for the GIS host: an export to an image file.
package com.esri.arcgis.output;

import com.esri.arcgis.display.IColor;

public interface IExportImage {

    void setBackgroundColor(IColor color);
}
