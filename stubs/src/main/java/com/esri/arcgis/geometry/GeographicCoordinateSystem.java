// Stand-in for the GIS host: a geographic coordinate system in degrees.
package com.esri.arcgis.geometry;

public class GeographicCoordinateSystem extends CoordinateSystem implements IGeographicCoordinateSystem {

    static final ISpatialReferenceInfo DEGREE = new Unit(9102, "Degree");

    @Override
    public void importFromESRISpatialReference(String wkt, int[] bytes) {
        String name = nameOf(wkt, "GEOGCS");
        define(SpatialReferenceEnvironment.codeOf(SpatialReferenceEnvironment.GEOGRAPHIC, name), name, wkt);
    }

    /**
     * Always Degree, ignoring the WKT's UNIT, unlike ArcObjects.
     */
    @Override
    public ISpatialReferenceInfo getCoordinateUnit() {
        return DEGREE;
    }
}
