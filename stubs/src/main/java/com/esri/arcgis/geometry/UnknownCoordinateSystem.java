// Stand-in for the GIS host: a coordinate system that is not known.
package com.esri.arcgis.geometry;

import java.io.Serializable;

public class UnknownCoordinateSystem implements ISpatialReference, Serializable {

    @Override
    public int getFactoryCode() {
        return 0;
    }

    @Override
    public String getName() {
        return "Unknown";
    }
}
