/*
 * Checks the raster handlers RASTER, EXTRACT_EXPORT_RASTER and EXTRACT_DOWNLOAD_RASTER against one
 * zipped PNG with a world file and a projection file. start() builds that zip once and starts one
 * extension, with the extract export path and URL set as properties. raster() and extractExport()
 * request a 200 x 100 output and return the image or the answer. assertColour() allows a
 * difference of 3 on red and green and none on blue.
 */
package com.tormerel.handler;

import com.esri.arcgis.geometry.IESRISpatialReference;
import com.esri.arcgis.geometry.IGeoTransformationOperationSet;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RasterExportHandlersTest {

    private static final String URL = "http://127.0.0.1:8080/export";
    private static final String UTM = "\"spatialReference\":{\"wkid\":25832}";

    /**
     * Static, so the setup in start() and every test share one directory.
     */
    @TempDir
    static Path root;

    /**
     * Started once in start() and used by every test.
     */
    private static SscSoe soe;

    /**
     * Zipped PNG, world file and projection file, sent again in each request.
     */
    private static byte[] zip;

    /**
     * A 40 x 20 image of 10 m cells from (1000, 2000) to (1400, 2200): red 6 a column, green 12 a
     * row, blue 100
     */
    @BeforeAll
    static void start() throws Exception {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                // Multiplication binds before the shifts, so the pixel (10, 5) gets red 60, green
                // 60 and blue 100.
                image.setRGB(x, y, 6 * x << 16 | 12 * y << 8 | 100);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String[] wkt = new String[1];
        ((IESRISpatialReference) new SpatialReferenceEnvironment().createProjectedCoordinateSystem(25832)).exportToESRISpatialReference(wkt, new int[1]);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // World file lines: cell width 10, two rotations of 0, height -10 because rows run
            // downwards, then 1005 and 2195 as the centre of the upper-left cell (1000 + 5, 2200 -
            // 5).
            for (Map.Entry<String, byte[]> file : Map.of("ortho.png", png.toByteArray(), "ortho.pgw", "10\n0\n0\n-10\n1005\n2195\n".getBytes(),
                    "ortho.prj", wkt[0].getBytes()).entrySet()) {
                out.putNextEntry(new ZipEntry(file.getKey()));
                out.write(file.getValue());
            }
        }
        zip = bytes.toByteArray();
        PropertySet properties = new PropertySet();
        // Extract outputs are written to the export directory, and their href starts with URL.
        properties.setProperty("EXTRACTEXPORTPATH", Files.createDirectories(root.resolve("export")).toString());
        properties.setProperty("EXTRACTEXPORTURL", URL);
        soe = SoeFixture.start(Files.createDirectories(root.resolve("output")), properties);
    }

    private static String fragment(String type, byte[] data) {
        return "\"map_Fragment_Raster\":{\"data_Ref\":{\"type\":\"" + type + "\",\"data_Id\":\"ortho\",\"data\":\""
                + Base64.getEncoder().encodeToString(data) + "\"}}";
    }

    private static String extent(double xmin, double ymin, double xmax, double ymax) {
        return "\"extent\":{\"xmin\":" + xmin + ",\"ymin\":" + ymin + ",\"xmax\":" + xmax + ",\"ymax\":" + ymax + "," + UTM + "}";
    }

    /**
     * Resolution is width over 200 pixels, so an extent 200 m wide gives 1 m per pixel, and the
     * centre is the middle of the extent.
     */
    private static BufferedImage raster(double xmin, double ymin, double xmax, double ymax) throws Exception {
        JsonNode answer = SoeFixture.call(soe, "RASTER", "{" + fragment("Zip64", zip) + ",\"exportOptions\":{\"outputSizes\":[200,100]},"
                + "\"mapOptions\":{" + UTM + "," + extent(xmin, ymin, xmax, ymax) + ",\"scale\":5000,\"resolution\":" + (xmax - xmin) / 200
                + ",\"center\":{\"x\":" + (xmin + xmax) / 2 + ",\"y\":" + (ymin + ymax) / 2 + "}}}");
        String href = answer.get("response_Export").get("href").asText();
        assertTrue(href.startsWith("/output/syn_"), href);
        return ImageIO.read(root.resolve("output").resolve(href.substring("/output/".length())).toFile());
    }

    private static JsonNode extractExport(String extent) throws Exception {
        return SoeFixture.call(soe, "EXTRACT_EXPORT_RASTER", "{" + fragment("Zip64", zip) + ",\"mapOptions\":{" + extent + ",\"scale\":5000},"
                + "\"exportOptions\":{\"outputSizes\":[200,100],\"extractFormat\":\"GEOTIFF\",\"createWorldfile\":true}}");
    }

    /**
     * @return red, green and blue at the pixel
     */
    private static int[] rgb(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(x, y);
        return new int[] { rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff };
    }

    /**
     * Red and green may be off by up to 3, while blue must match exactly.
     */
    private static void assertColour(int red, int green, int blue, int[] rgb) {
        assertEquals(red, rgb[0], 3);
        assertEquals(green, rgb[1], 3);
        assertEquals(blue, rgb[2]);
    }

    @Test
    void rasterShowsTheRequestedPartScaledToTheOutputSize() throws Exception {
        // edges between cells: the image reaches the right and top edges without a blank strip
        BufferedImage image = raster(1105, 2045, 1305, 2145);
        assertEquals(200, image.getWidth());
        assertEquals(100, image.getHeight());
        assertColour(60, 60, 100, rgb(image, 0, 0));
        assertColour(180, 60, 100, rgb(image, 199, 0));
        assertColour(60, 180, 100, rgb(image, 0, 99));
        assertColour(180, 180, 100, rgb(image, 199, 99));
        // past the raster's right edge nothing is drawn
        image = raster(1300, 2100, 1500, 2200);
        // The left edge at 1300 is column 30 of row 0, which gives red 180 and green 0; pixel 199
        // lies near 1499, beyond the raster's edge at 1400, and is black.
        assertColour(6 * 30, 0, 100, rgb(image, 0, 0));
        assertColour(0, 0, 0, rgb(image, 199, 0));
    }

    @Test
    void extractExportZipsTheGeoTiffWithItsWorldFile() throws Exception {
        String href = extractExport(extent(1105, 2045, 1305, 2145)).get("response_Export").get("href").asText();
        // The href is URL, a slash, then the file name.
        String name = href.substring(URL.length() + 1);
        assertTrue(name.matches("syn_.*\\.zip"), href);
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(root.resolve("export").resolve(name)))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                entries.put(entry.getName(), in.readAllBytes());
            }
        }
        String base = name.substring(0, name.length() - ".zip".length());
        // The zip holds only the .tif and its .tfw.
        assertEquals(2, entries.size());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(entries.get(base + ".tif")));
        assertEquals(200, image.getWidth());
        assertColour(180, 180, 100, rgb(image, 199, 99));
        // cell size, rotations, negative cell size, centre of the upper-left pixel
        assertEquals("1.0\n0\n0\n-1.0\n1105.5\n2144.5\n", new String(entries.get(base + ".tfw"), StandardCharsets.UTF_8));
        // The tif's .aux.xml side file stays in the output directory and names the UTM zone 32N
        // coordinate system.
        assertTrue(Files.readString(root.resolve("output").resolve(base + ".tif.aux.xml")).contains("ETRS_1989_UTM_Zone_32N"));
    }

    @Test
    void anExtentThatMissesTheRasterOrDataWithoutAnImageIsAnError() throws Exception {
        // The raster ends at x 1400, so an extent starting at 5000 misses it.
        JsonNode error = extractExport(extent(5000, 2045, 5200, 2145)).get("error");
        assertEquals("ERROR_HANDLER: failed to process GET_EXTRACT_EXPORT_RASTER request against SYN_EXPORTSERVICE", error.get("message").asText());
        // data without an image fails the export, which leaves the shared default transformations as they were
        IGeoTransformationOperationSet defaults = new SpatialReferenceEnvironment().getGeoTransformationDefaults();
        int count = defaults.getCount();
        // File64 hands over the zip bytes as if they were an image file, and transformation 1149
        // is requested before the failure.
        assertTrue(SoeFixture.call(soe, "RASTER", "{\"transformations\":[{\"wkid\":1149}]," + fragment("File64", zip)
                + ",\"mapOptions\":{" + UTM + "," + extent(1105, 2045, 1305, 2145) + ",\"resolution\":1,\"center\":{\"x\":1205,\"y\":2095}}}")
                .has("error"));
        assertEquals(count, defaults.getCount());
    }

    @Test
    void extractDownloadCopiesTheFragmentsFile() throws Exception {
        JsonNode answer = SoeFixture.call(soe, "EXTRACT_DOWNLOAD_RASTER", "{" + fragment("File64", zip)
                + ",\"exportOptions\":{\"extractFormat\":\"GEOTIFF___ZIP\",\"rasterName\":\"ortho.zip\"}}");
        // The fragment's bytes are copied unchanged under rasterName into the export directory,
        // and the href is URL plus that name.
        assertEquals(URL + "/ortho.zip", answer.get("href").asText());
        assertArrayEquals(zip, Files.readAllBytes(root.resolve("export").resolve("ortho.zip")));
    }
}
