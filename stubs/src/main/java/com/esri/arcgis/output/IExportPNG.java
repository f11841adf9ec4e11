// Stand-in for the GIS host: an export to a PNG file.
package com.esri.arcgis.output;

public interface IExportPNG {
}
