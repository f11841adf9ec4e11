// Stand-in for the GIS host: a geometry in a spatial reference.
package com.esri.arcgis.geometry;

public interface IGeometry {

    ISpatialReference getSpatialReference();

    void setSpatialReferenceByRef(ISpatialReference spatialReference);

    /**
     * Re-tags the geometry with the spatial reference; coordinates stay as they are.
     */
    void project(ISpatialReference spatialReference);

    IEnvelope getEnvelope();

    boolean isEmpty();

    void setEmpty();
}
