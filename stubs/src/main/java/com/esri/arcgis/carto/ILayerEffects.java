// Stand-in for the GIS host: brightness, contrast and transparency of a layer.
package com.esri.arcgis.carto;

public interface ILayerEffects {

    short getBrightness();

    void setBrightness(short value);

    short getContrast();

    void setContrast(short value);

    short getTransparency();

    void setTransparency(short value);
}
