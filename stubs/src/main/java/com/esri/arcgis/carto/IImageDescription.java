// Stand-in for the GIS host: how a map image is exported.
package com.esri.arcgis.carto;

public interface IImageDescription {

    void setType(IImageType type);

    void setDisplay(IImageDisplay display);
}
