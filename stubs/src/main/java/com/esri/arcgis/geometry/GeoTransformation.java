// Stand-in for the GIS host: a transformation between two geographic coordinate systems, named by its WKT.
package com.esri.arcgis.geometry;

import java.util.List;

public class GeoTransformation extends CoordinateSystem implements IGeoTransformation {

    private GeographicCoordinateSystem from;
    private GeographicCoordinateSystem to;

    @Override
    public void importFromESRISpatialReference(String wkt, int[] bytes) {
        String name = nameOf(wkt, "GEOGTRAN");
        List<String> systems = elements(wkt, "GEOGCS");
        GeographicCoordinateSystem fromSystem = new GeographicCoordinateSystem();
        fromSystem.importFromESRISpatialReference(systems.get(0), bytes);
        GeographicCoordinateSystem toSystem = new GeographicCoordinateSystem();
        toSystem.importFromESRISpatialReference(systems.get(1), bytes);
        define(SpatialReferenceEnvironment.codeOf(SpatialReferenceEnvironment.TRANSFORMATIONS, name), name, wkt);
        from = fromSystem;
        to = toSystem;
    }

    @Override
    public void getSpatialReferences(ISpatialReference[] from, ISpatialReference[] to) {
        from[0] = this.from;
        to[0] = this.to;
    }
}
