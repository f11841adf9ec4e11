// Stand-in for the GIS host: a marker drawn from an image.
package com.esri.arcgis.display;

public interface IPictureMarkerSymbol extends IMarkerSymbol {

    /**
     * @return the bytes of the image file
     */
    byte[] getPicture();

    void setPicture(byte[] picture);
}
