// Stand-in for the GIS host: the shape definition of a geometry field with its spatial index grid sizes and spatial reference.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.geometry.ISpatialReference;

import java.io.Serializable;

public class GeometryDef implements IGeometryDef, IGeometryDefEdit, Serializable {

    private final double[] gridSizes;
    private ISpatialReference spatialReference;
    /** the esriGeometryType of the shapes, 0 where it is not set */
    int geometryType;

    public GeometryDef(double... gridSizes) {
        this.gridSizes = gridSizes;
    }

    public GeometryDef() {
        this(new double[0]);
    }

    @Override
    public void setGeometryType(int geometryType) {
        this.geometryType = geometryType;
    }

    @Override
    public void setSpatialReferenceByRef(ISpatialReference spatialReference) {
        this.spatialReference = spatialReference;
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
