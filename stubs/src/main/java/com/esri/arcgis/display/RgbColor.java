// Stand-in for the GIS host: a colour given by red, green and blue.
package com.esri.arcgis.display;

import java.io.Serializable;

public class RgbColor implements IRgbColor, Serializable {

    private int rgb;
    private int transparency = 255;

    @Override
    public int getRGB() {
        return rgb;
    }

    @Override
    public void setRGB(int rgb) {
        this.rgb = rgb;
    }

    @Override
    public void setNullColor(boolean nullColor) {
        transparency = nullColor ? 0 : 255;
    }

    @Override
    public int getTransparency() {
        return transparency;
    }

    @Override
    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }
}
