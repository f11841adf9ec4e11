// Stand-in for the GIS host: the format of an exported map image (always PNG here) and how it is returned.
package com.esri.arcgis.carto;

public class ImageType implements IImageType {

    private int returnType;
    private int format;

    @Override
    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    int getReturnType() {
        return returnType;
    }

    @Override
    public void setFormat(int format) {
        this.format = format;
    }
}
