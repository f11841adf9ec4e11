// Stand-in for the GIS host: the shape definition of a geometry field with its spatial index grid sizes and spatial reference.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.geometry.ISpatialReference;

import java.io.Serializable;

public class GeometryDef implements IGeometryDef, Serializable {

    private final double[] gridSizes;
    private ISpatialReference spatialReference;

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

    @Override
    public ISpatialReference getSpatialReference() {
        return spatialReference;
    }

    public void setSpatialReference(ISpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }
}
