// Stand-in for the GIS host: common part of the geometries; projecting re-tags the spatial reference.
package com.esri.arcgis.geometry;

import java.io.Serializable;
import java.util.List;

abstract class Geometry implements IGeometry3, Serializable {

    private ISpatialReference spatialReference;

    /**
     * @return every vertex of the geometry
     */
    abstract List<IPoint> points();

    @Override
    public ISpatialReference getSpatialReference() {
        return spatialReference;
    }

    @Override
    public void setSpatialReferenceByRef(ISpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    /**
     * Only swaps the spatial reference; ArcObjects also recomputes the coordinates.
     */
    @Override
    public void project(ISpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    /**
     * Ignores direction, transformation and densify settings; coordinates stay unchanged.
     */
    @Override
    public void projectEx(ISpatialReference spatialReference, int direction, IGeoTransformation transformation,
            boolean angularDensify, double maxSegmentLength, double maxDeviation) {
        this.spatialReference = spatialReference;
    }

    @Override
    public boolean isEmpty() {
        return points().isEmpty();
    }

    @Override
    public IEnvelope getEnvelope() {
        Envelope envelope = new Envelope();
        envelope.setXMin(points().stream().mapToDouble(IPoint::getX).min().orElse(Double.NaN));
        envelope.setYMin(points().stream().mapToDouble(IPoint::getY).min().orElse(Double.NaN));
        envelope.setXMax(points().stream().mapToDouble(IPoint::getX).max().orElse(Double.NaN));
        envelope.setYMax(points().stream().mapToDouble(IPoint::getY).max().orElse(Double.NaN));
        envelope.setSpatialReferenceByRef(spatialReference);
        return envelope;
    }
}
