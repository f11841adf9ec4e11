// Stand-in for the GIS host: a display; between start and finish it is drawing.
package com.esri.arcgis.display;

public class SimpleDisplay implements IDisplay {

    private boolean drawing;

    @Override
    public void startDrawing(int hDC, short cacheId) {
        if (drawing) {
            throw new IllegalStateException("already drawing");
        }
        drawing = true;
    }

    @Override
    public void finishDrawing() {
        if (!drawing) {
            throw new IllegalStateException("not drawing");
        }
        drawing = false;
    }
}
