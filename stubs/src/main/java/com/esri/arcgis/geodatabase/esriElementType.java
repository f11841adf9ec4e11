// Stand-in for the GIS host: kinds of network elements.
package com.esri.arcgis.geodatabase;

public final class esriElementType {

    public static final int esriETJunction = 1;
    public static final int esriETEdge = 2;

    private esriElementType() {
    }
}
