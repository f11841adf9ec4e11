// Stand-in for the GIS host: the size and resolution of an exported map image.
package com.esri.arcgis.carto;

public class ImageDisplay implements IImageDisplay {

    private double deviceResolution;
    private int width;
    private int height;

    @Override
    public void setDeviceResolution(double dpi) {
        deviceResolution = dpi;
    }

    double getDeviceResolution() {
        return deviceResolution;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    int getWidth() {
        return width;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    int getHeight() {
        return height;
    }
}
