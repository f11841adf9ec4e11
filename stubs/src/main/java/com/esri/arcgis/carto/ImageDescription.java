// Stand-in for the GIS host: how a map image is exported.
package com.esri.arcgis.carto;

public class ImageDescription implements IImageDescription {

    private IImageType type;
    private IImageDisplay display;

    @Override
    public void setType(IImageType type) {
        this.type = type;
    }

    @Override
    public void setDisplay(IImageDisplay display) {
        this.display = display;
    }

    IImageType getType() {
        return type;
    }

    IImageDisplay getDisplay() {
        return display;
    }
}
