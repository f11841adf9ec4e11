// Stand-in for the GIS host: the null value of a field; a row stores it as null.
package com.esri.arcgis.interop;

public final class NullVariant {

    public static final NullVariant TYPE = new NullVariant();

    private NullVariant() {
    }
}
