// Stand-in for the GIS host: label placement properties of a map.
package com.esri.arcgis.carto;

import java.io.Serializable;

public class BasicOverposterProperties implements IOverposterProperties, IOverposterOptions, Serializable {

    private boolean rotateLabelWithDataFrame;

    @Override
    public boolean isRotateLabelWithDataFrame() {
        return rotateLabelWithDataFrame;
    }

    @Override
    public void setRotateLabelWithDataFrame(boolean rotate) {
        rotateLabelWithDataFrame = rotate;
    }
}
