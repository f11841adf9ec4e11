/*
 * Checks the raster handlers of SscSoe against the raster service that SampleMaps builds, whose
 * cells follow known formulas so each expected value can be worked out by hand. One SscSoe is
 * started once for the whole class. Every test sends a JSON request through SoeFixture.call and
 * reads the JSON answer. RASTER_INFO returns the cell values under a point, and
 * MEASURE_TERRAIN_INTERPOLATE returns z values along a geometry.
 */
package com.tormerel.handler;

import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RasterHandlersTest {

    /**
     * Names the service terrain/dem that start() creates; every request carries it.
     */
    private static final String SERVICE = "\"service_Info_Remote\":{\"service_Name\":\"terrain/dem\"}";
    private static final String UTM = "\"spatialReference\":{\"wkid\":25832}";

    @TempDir
    static Path root;

    private static SscSoe soe;

    @BeforeAll
    static void start() throws Exception {
        // The service is laid out under root/arcgisinput, and SscSoe gets root/output and an empty
        // PropertySet.
        soe = SoeFixture.start(root.resolve("output"), new PropertySet(), SampleMaps.createRasterService(root, "terrain", "dem").toString());
    }

    private JsonNode info(int layer, String point) throws Exception {
        return SoeFixture.call(soe, "RASTER_INFO", "{\"layerID\":" + layer + "," + SERVICE + ",\"selectionPoint\":" + point + "}");
    }

    /**
     * Samples band 0 of layer 0, the float raster, along the given geometry.
     */
    private JsonNode interpolate(String geometry) throws Exception {
        return SoeFixture.call(soe, "MEASURE_TERRAIN_INTERPOLATE",
                "{" + SERVICE + ",\"terrainLayers\":[{\"layerId\":0,\"bandIndex\":0}],\"geometry\":" + geometry + "}");
    }

    @Test
    void rasterInfoAnswersEachBandAtThePointAndNoValueOutside() throws Exception {
        // Point (1021, 2029) lies in cell column 2 (x 1020 to 1030) and row 1 (y 2030 to 2020), so
        // the answer is that cell's own value 100 + 20 + 1, not a blend.
        assertEquals("[\"121.0\"]", info(0, "{\"x\":1021,\"y\":2029," + UTM + "}").get("rasterInfos").toString());
        // Layer 1 has 25 x 20 m cells from (1000, 2040). The point falls in cell (0, 0), coloured
        // 0x102030, which gives red 16, green 32 and blue 48.
        assertEquals("[\"16\",\"32\",\"48\"]", info(1, "{\"x\":1001,\"y\":2039," + UTM + "}").get("rasterInfos").toString());
        // x 1060 is past the raster's right edge at 1050, so every band answers "-".
        assertEquals("[\"-\",\"-\",\"-\"]", info(1, "{\"x\":1060,\"y\":2039," + UTM + "}").get("rasterInfos").toString());
        // in another spatial reference, through a geotransformation
        assertEquals("[\"121.0\"]", SoeFixture.call(soe, "RASTER_INFO", "{\"layerID\":0," + SERVICE
                + ",\"selectionPoint\":{\"x\":1021,\"y\":2029,\"spatialReference\":{\"wkid\":4326}},\"geotransformation\":{\"wkid\":1149}}")
                .get("rasterInfos").toString());
    }

    @Test
    void interpolatesZBilinearlyAlongAPolylineAndAtAPoint() throws Exception {
        // z = 100 + (x - 1005) + (2035 - y) / 10 at the cell centres
        JsonNode line = interpolate("{\"paths\":[[[1012,2027],[1033,2014]]]," + UTM + "}").get("layerGeometries").get(0);
        assertEquals(0, line.get("layerID").asInt());
        JsonNode path = line.get("geometry").get("paths").get(0);
        // Vertex (1012, 2027) gives 100 + 7 + 0.8 = 107.8. Vertex (1033, 2014) gives 100 + 28 +
        // 2.1 = 130.1, and its x and y come back unchanged.
        assertEquals(107.8, path.get(0).get(2).asDouble(), 1e-9);
        assertEquals(1033.0, path.get(1).get(0).asDouble());
        assertEquals(130.1, path.get(1).get(2).asDouble(), 1e-9);
        // The answer keeps the spatial reference of the request.
        assertEquals(25832, line.get("geometry").get("spatialReference").get("wkid").asInt());
        JsonNode point = interpolate("{\"x\":1040.5,\"y\":2020," + UTM + "}").get("layerGeometries").get(0).get("geometry");
        // Point (1040.5, 2020) gives 100 + 35.5 + 1.5 = 137.0.
        assertEquals(137.0, point.get("z").asDouble(), 1e-9);
    }

    @Test
    void cellsOfNoDataGiveNoZ() throws Exception {
        // next to the no-data cell of the float raster
        assertEquals("NaN", interpolate("{\"x\":1042,\"y\":2008," + UTM + "}").get("layerGeometries").get(0).get("geometry").get("z").asText());
        // the 16-bit raster has no no-data value: its type's minimum 0 stands in
        JsonNode path = SoeFixture.call(soe, "MEASURE_TERRAIN_INTERPOLATE", "{" + SERVICE + ",\"terrainLayers\":[{\"layerId\":2,\"bandIndex\":0}],"
                + "\"geometry\":{\"paths\":[[[1005,2030],[1015,2030]]]," + UTM + "}}").get("layerGeometries").get(0).get("geometry").get("paths").get(0);
        // Point (1005, 2030) lies halfway between cell (0, 0), which holds 0, and cell (0, 1),
        // which holds 210, so its z is NaN. Point (1015, 2030) blends 201 and 211 into 206.
        assertEquals("NaN", path.get(0).get(2).asText());
        assertEquals(206.0, path.get(1).get(2).asDouble(), 1e-9);
        // the 1-bit raster has neither, so no value is no data
        assertEquals(0.5, SoeFixture.call(soe, "MEASURE_TERRAIN_INTERPOLATE", "{" + SERVICE + ",\"terrainLayers\":[{\"layerId\":3,\"bandIndex\":0}],"
                + "\"geometry\":{\"x\":1010,\"y\":2030," + UTM + "}}").get("layerGeometries").get(0).get("geometry").get("z").asDouble(), 1e-9);
    }

    @Test
    void aGeometryOutsideTheRasterIsAnError() throws Exception {
        // x 2000 lies beyond every raster, so the answer holds an error object instead of
        // layerGeometries.
        JsonNode error = interpolate("{\"x\":2000,\"y\":2010," + UTM + "}").get("error");
        assertEquals("ERROR_HANDLER: unable to measure terrain data (interpolation)", error.get("message").asText());
    }
}
