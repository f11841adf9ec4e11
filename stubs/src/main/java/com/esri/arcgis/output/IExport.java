// Stand-in for the GIS host: an export of a drawing to a file.
package com.esri.arcgis.output;

import com.esri.arcgis.geometry.IEnvelope;

public interface IExport {

    void setPixelBounds(IEnvelope bounds);

    void setExportFileName(String fileName);

    /**
     * @return the device context to draw on
     */
    int startExporting();

    void finishExporting();

    void cleanup();
}
