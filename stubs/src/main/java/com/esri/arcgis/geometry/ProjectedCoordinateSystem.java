// Stand-in for the GIS host: a projected coordinate system in meters; coordinates are not recomputed.
package com.esri.arcgis.geometry;

public class ProjectedCoordinateSystem extends CoordinateSystem implements IProjectedCoordinateSystem {

    static final ISpatialReferenceInfo METER = new Unit(9001, "Meter");

    private GeographicCoordinateSystem geographic;

    @Override
    public void importFromESRISpatialReference(String wkt, int[] bytes) {
        String name = nameOf(wkt, "PROJCS");
        GeographicCoordinateSystem gcs = new GeographicCoordinateSystem();
        gcs.importFromESRISpatialReference(elements(wkt, "GEOGCS").get(0), bytes);
        define(SpatialReferenceEnvironment.codeOf(SpatialReferenceEnvironment.PROJECTED, name), name, wkt);
        geographic = gcs;
    }

    @Override
    public IGeographicCoordinateSystem getGeographicCoordinateSystem() {
        return geographic;
    }

    /**
     * Always Meter, ignoring the WKT's UNIT; ArcObjects returns the definition's own linear unit.
     */
    @Override
    public ISpatialReferenceInfo getCoordinateUnit() {
        return METER;
    }
}
