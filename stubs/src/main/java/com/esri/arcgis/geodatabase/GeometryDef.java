// Stand-in for the GIS host: the shape definition of a geometry field with its spatial index grid sizes.
package com.esri.arcgis.geodatabase;

import java.io.Serializable;

public class GeometryDef implements IGeometryDef, Serializable {

    private final double[] gridSizes;

    public GeometryDef(double... gridSizes) {
        this.gridSizes = gridSizes;
    }

    @Override
    public int getGridCount() {
        return gridSizes.length;
    }

    @Override
    public double getGridSize(int index) {
        return gridSizes[index];
    }
}
