// Stand-in for the GIS host: the spatial reference engine over a small table of real coordinate systems and transformations.
package com.esri.arcgis.geometry;

import com.esri.arcgis.system.ISet;
import com.esri.arcgis.system.Set;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SpatialReferenceEnvironment implements ISpatialReferenceFactory, ISpatialReferenceFactory2, ISpatialReferenceFactory3 {

    /** code, name, datum, spheroid, semi-major axis, inverse flattening */
    static final Object[][] GEOGRAPHIC = {
            { 4326, "GCS_WGS_1984", "D_WGS_1984", "WGS_1984", 6378137.0, 298.257223563 },
            { 4258, "GCS_ETRS_1989", "D_ETRS_1989", "GRS_1980", 6378137.0, 298.257222101 },
            { 4269, "GCS_North_American_1983", "D_North_American_1983", "GRS_1980", 6378137.0, 298.257222101 },
            { 4314, "GCS_Deutsches_Hauptdreiecksnetz", "D_Deutsches_Hauptdreiecksnetz", "Bessel_1841", 6377397.155, 299.1528128 },
            { 4277, "GCS_OSGB_1936", "D_OSGB_1936", "Airy_1830", 6377563.396, 299.3249646 },
            { 4312, "GCS_MGI", "D_MGI", "Bessel_1841", 6377397.155, 299.1528128 },
    };

    /** code, name, geographic code, projection */
    static final Object[][] PROJECTED = {
            { 3857, "WGS_1984_Web_Mercator_Auxiliary_Sphere", 4326, "Mercator_Auxiliary_Sphere" },
            { 32632, "WGS_1984_UTM_Zone_32N", 4326, "Transverse_Mercator" },
            { 25832, "ETRS_1989_UTM_Zone_32N", 4258, "Transverse_Mercator" },
            { 31467, "DHDN_3_Degree_Gauss_Zone_3", 4314, "Gauss_Kruger" },
            { 27700, "British_National_Grid", 4277, "Transverse_Mercator" },
            { 31287, "MGI_Austria_Lambert", 4312, "Lambert_Conformal_Conic" },
    };

    /** code, name, from code, to code, method, parameters */
    static final Object[][] TRANSFORMATIONS = {
            { 1149, "ETRS_1989_To_WGS_1984", 4258, 4326, "Geocentric_Translation", new double[] { 0, 0, 0 } },
            { 1188, "NAD_1983_To_WGS_1984_1", 4269, 4326, "Geocentric_Translation", new double[] { 0, 0, 0 } },
            { 1777, "DHDN_To_WGS_1984_2", 4314, 4326, "Position_Vector", new double[] { 598.1, 73.7, 418.2, 0.202, 0.045, -2.455, 6.7 } },
            { 1314, "OSGB_1936_To_WGS_1984_Petroleum", 4277, 4326, "Position_Vector", new double[] { 446.448, -125.157, 542.06, 0.15, 0.247, 0.842, -20.489 } },
            { 1618, "MGI_To_WGS_1984_3", 4312, 4326, "Position_Vector", new double[] { 577.326, 90.129, 463.919, 5.137, 1.474, 5.297, 2.4232 } },
    };

    private static final GeoTransformationOperationSet DEFAULTS = new GeoTransformationOperationSet();

    private static final String[] PARAMETERS = { "X_Axis_Translation", "Y_Axis_Translation", "Z_Axis_Translation",
            "X_Axis_Rotation", "Y_Axis_Rotation", "Z_Axis_Rotation", "Scale_Difference" };

    /**
     * @return the code of the named entry, 0 for a name that is not in the table
     */
    static int codeOf(Object[][] table, String name) {
        return Arrays.stream(table).filter(row -> row[1].equals(name)).mapToInt(row -> (Integer) row[0]).findFirst().orElse(0);
    }

    private static Object[] row(Object[][] table, int code, String kind) {
        return Arrays.stream(table).filter(r -> (Integer) r[0] == code).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no " + kind + " with code " + code));
    }

    private static String geographicWkt(int code) {
        Object[] r = row(GEOGRAPHIC, code, "geographic coordinate system");
        return String.format(Locale.ROOT, "GEOGCS[\"%s\",DATUM[\"%s\",SPHEROID[\"%s\",%s,%s]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]",
                r[1], r[2], r[3], r[4], r[5]);
    }

    /**
     * Knows only the six codes in PROJECTED and throws IllegalArgumentException for any other,
     * unlike ArcObjects with its full predefined list.
     */
    @Override
    public IProjectedCoordinateSystem createProjectedCoordinateSystem(int wkid) {
        Object[] r = row(PROJECTED, wkid, "projected coordinate system");
        ProjectedCoordinateSystem pcs = new ProjectedCoordinateSystem();
        pcs.importFromESRISpatialReference(String.format("PROJCS[\"%s\",%s,PROJECTION[\"%s\"],UNIT[\"Meter\",1.0]]",
                r[1], geographicWkt((Integer) r[2]), r[3]), new int[1]);
        return pcs;
    }

    /**
     * Knows only the six codes in GEOGRAPHIC; any other code throws IllegalArgumentException.
     */
    @Override
    public IGeographicCoordinateSystem createGeographicCoordinateSystem(int wkid) {
        GeographicCoordinateSystem gcs = new GeographicCoordinateSystem();
        gcs.importFromESRISpatialReference(geographicWkt(wkid), new int[1]);
        return gcs;
    }

    @Override
    public ISpatialReference createESRISpatialReferenceFromPRJFile(String path) {
        String wkt;
        try {
            wkt = Files.readString(Paths.get(path)).trim();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CoordinateSystem system = wkt.startsWith("PROJCS") ? new ProjectedCoordinateSystem() : new GeographicCoordinateSystem();
        system.importFromESRISpatialReference(wkt, new int[1]);
        return (ISpatialReference) system;
    }

    /**
     * Knows only the five codes in TRANSFORMATIONS; any other code throws
     * IllegalArgumentException.
     */
    @Override
    public ISpatialReferenceInfo createGeoTransformation(int wkid) {
        Object[] r = row(TRANSFORMATIONS, wkid, "geographic transformation");
        StringBuilder wkt = new StringBuilder(String.format("GEOGTRAN[\"%s\",%s,%s,METHOD[\"%s\"]",
                r[1], geographicWkt((Integer) r[2]), geographicWkt((Integer) r[3]), r[4]));
        double[] values = (double[]) r[5];
        for (int i = 0; i < values.length; i++) {
            wkt.append(String.format(Locale.ROOT, ",PARAMETER[\"%s\",%s]", PARAMETERS[i], values[i]));
        }
        GeoTransformation transformation = new GeoTransformation();
        transformation.importFromESRISpatialReference(wkt.append(']').toString(), new int[1]);
        return transformation;
    }

    @Override
    public IGeoTransformationOperationSet getGeoTransformationDefaults() {
        return DEFAULTS;
    }

    /**
     * Lists only the five entries of TRANSFORMATIONS, built anew on each call, where ArcObjects
     * lists its whole predefined set.
     */
    @Override
    public ISet getPredefinedGeographicTransformations() {
        List<Object> transformations = new ArrayList<>();
        for (Object[] r : TRANSFORMATIONS) {
            transformations.add(createGeoTransformation((Integer) r[0]));
        }
        return new Set(transformations);
    }
}
