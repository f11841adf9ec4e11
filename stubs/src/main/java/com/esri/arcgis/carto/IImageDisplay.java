// Stand-in for the GIS host: the size and resolution of an exported map image.
package com.esri.arcgis.carto;

public interface IImageDisplay {

    void setDeviceResolution(double dpi);

    void setWidth(int width);

    void setHeight(int height);
}
