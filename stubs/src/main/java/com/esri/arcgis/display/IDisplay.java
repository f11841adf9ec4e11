// Stand-in for the GIS host: a display that symbols draw on.
package com.esri.arcgis.display;

public interface IDisplay {

    void startDrawing(int hDC, short cacheId);

    void finishDrawing();
}
