// Stand-in for the GIS host: a marker drawn from an image.
package com.esri.arcgis.display;

public class PictureMarkerSymbol extends MarkerSymbol implements IPictureMarkerSymbol {

    private byte[] picture;

    @Override
    public byte[] getPicture() {
        return picture;
    }

    @Override
    public void setPicture(byte[] picture) {
        this.picture = picture;
    }
}
