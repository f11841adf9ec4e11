// Stand-in for the GIS host: a geometry that projects with a geographic transformation.
package com.esri.arcgis.geometry;

public interface IGeometry3 extends IGeometry {

    void projectEx(ISpatialReference spatialReference, int direction, IGeoTransformation transformation,
            boolean angularDensify, double maxSegmentLength, double maxDeviation);
}
