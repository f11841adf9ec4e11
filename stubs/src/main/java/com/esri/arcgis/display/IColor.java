// Stand-in for the GIS host: a colour.
package com.esri.arcgis.display;

public interface IColor {

    /**
     * @return 0xRRGGBB
     */
    int getRGB();

    void setRGB(int rgb);

    /**
     * @return the opacity, 0 (transparent) to 255 (opaque)
     */
    int getTransparency();

    void setTransparency(int transparency);
}
