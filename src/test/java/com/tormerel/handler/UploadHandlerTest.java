/*
 * Builds zips in memory for the shapefile, CAD drawing, raster and text formats, sends them
 * through UPLOAD, and checks the dynamic layers it returns, the protocol rows it writes, and the
 * layers that MAP_SERIALIZE builds from them. A single service over a generated upload document is
 * started once for the class, so all tests share its workspaces and protocol, and each upload uses
 * its own data id. To inspect a serialized layer, serialize decodes the returned layer document
 * into a temporary .lyr file and opens it with LayerFile.
 */
package com.tormerel.handler;

import com.esri.arcgis.carto.FeatureLayer;
import com.esri.arcgis.carto.ICompositeLayer;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.IRasterLayer;
import com.esri.arcgis.carto.LayerFile;
import com.esri.arcgis.carto.SimpleRenderer;
import com.esri.arcgis.datasourcesraster.IRasterPropsProxy;
import com.esri.arcgis.display.SimpleMarkerSymbol;
import com.esri.arcgis.geodatabase.ICursor;
import com.esri.arcgis.geodatabase.IDatasetProxy;
import com.esri.arcgis.geodatabase.IRow;
import com.esri.arcgis.geodatabase.ITable;
import com.esri.arcgis.geometry.IESRISpatialReference;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Uploads sent as inline zips to the upload service (the raster upload workspaces are loaded once a
 * process, so the raster's protocol row is looked for through UPLOAD_PROTOCOL_QUERY)
 */
class UploadHandlerTest {

    /**
     * Gives the upload an explicit spatial reference by wkid; raster and text uploads pass an
     * empty string instead, so their reference must come from a .prj or stays absent.
     */
    private static final String SR = ",\"upload_Sr\":{\"wkid\":25832}";

    @TempDir
    static Path root;

    private static SscSoe soe;

    @BeforeAll
    static void start() throws Exception {
        Path document = SampleMaps.createUploadService(root, "upload", "files");
        soe = SoeFixture.start(Files.createDirectories(root.resolve("output")), new PropertySet(), document.toString());
    }

    /**
     * Writes the entries in map iteration order, so a LinkedHashMap fixes the order inside the
     * zip, then sends the zip Base64-encoded as inline Zip64 data.
     */
    private static JsonNode upload(String format, String sr, String id, Map<String, byte[]> files) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        // The id is used both as data_Id and, with the prefix "app-", as application_Ref, which is
        // the value the protocol rows are later checked for.
        return SoeFixture.call(soe, "UPLOAD", "{\"application_Ref\":\"app-" + id + "\",\"map_Fragment_Upload\":{\"uploadFormat\":\"" + format + "\"" + sr
                + ",\"data_Ref\":{\"type\":\"Zip64\",\"data_Id\":\"" + id + "\",\"data\":\"" + Base64.getEncoder().encodeToString(bytes.toByteArray()) + "\"}}}");
    }

    /**
     * @return the feature upload protocol entries of the feature class
     */
    private static JsonNode protocol(String featureClass) throws Exception {
        // Queries only the TABLE protocol of syn_upload, for one datasource name.
        return SoeFixture.call(soe, "UPLOAD_PROTOCOL_QUERY",
                "{\"datasource_Type\":\"TABLE\",\"workspace_Id\":\"syn_upload\",\"syn_Datasource_Names\":[\"" + featureClass + "\"]}").get("PROTOCOL_ENTRIES");
    }

    /**
     * @return the group layer that MAP_SERIALIZE answers for the dynamic layers
     */
    private static ICompositeLayer serialize(JsonNode dynamicLayers) throws Exception {
        // The dynamic layers are embedded as raw JSON, so any edits the caller made to the nodes
        // are sent.
        JsonNode serialized = SoeFixture.call(soe, "MAP_SERIALIZE", "{\"dynamicLayers\":" + dynamicLayers + "}");
        LayerFile file = new LayerFile();
        // LayerFile opens a path rather than bytes, so the decoded layer document is written to a
        // new temporary file first.
        file.open(Files.write(Files.createTempFile(root, "serialized", ".lyr"), Base64.getDecoder().decode(serialized.get("map_Fragment").get("layer_Document").asText())).toString());
        return (ICompositeLayer) file.getLayer();
    }

    /**
     * @return a point shapefile header and a table of the fields NAME (text) and COUNT (integer)
     */
    private static Map<String, byte[]> shapefile() {
        // Only headers are built, with no records. Each put uses an absolute index, and switching
        // the buffer's byte order changes how the following ints are written: the ints at 0 and 24
        // go in big-endian order, those at 28 and 32 in little-endian order.
        ByteBuffer shp = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
        shp.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, 50);
        shp.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 1);
        ByteBuffer dbf = ByteBuffer.allocate(98).order(ByteOrder.LITTLE_ENDIAN);
        dbf.put(0, (byte) 3).putShort(8, (short) 97).putShort(10, (short) 26);
        // The two field names go at offsets 32 and 64, each with its type letter 11 bytes later
        // and its length 16 bytes later: 20 for NAME and 5 for COUNT.
        dbf.put(32, "NAME".getBytes(StandardCharsets.US_ASCII)).put(43, (byte) 'C').put(48, (byte) 20);
        dbf.put(64, "COUNT".getBytes(StandardCharsets.US_ASCII)).put(75, (byte) 'N').put(80, (byte) 5);
        dbf.put(96, (byte) 0x0D).put(97, (byte) 0x1A);
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("sites.shp", shp.array());
        files.put("sites.dbf", dbf.array());
        return files;
    }

    @Test
    void shapefileGivesOneDynamicLayerAndReusesTheLayerOfALayerFile() throws Exception {
        // The layer is named after the file stem, the answer's data_Ref is rewritten to type
        // Default with the same data id, and without a layer file the renderer symbol is a simple
        // marker.
        JsonNode answer = upload("SHAPE", SR, "shp-1", shapefile());
        assertTrue(answer.get("checkSR").asBoolean(), answer.toString());
        assertEquals("sites", answer.get("layer_Info").get("name").asText());
        assertEquals(1, answer.get("dynamic_Layers").size());
        JsonNode layer = answer.get("dynamic_Layers").get(0);
        assertEquals("{\"type\":\"Default\",\"data_Id\":\"shp-1\"}", layer.get("source").get("data_Ref").toString());
        assertEquals("ESRI_SMS", layer.get("drawingInfo").get("renderer").get("symbol").get("type").asText(), layer.toString());
        assertTrue(protocol("sites").findValuesAsText("id").contains("app-shp-1"));
        assertEquals("sites.shp", protocol("sites").get(0).get("nameDs").asText());

        // A layer file with minimum scale 50000 and a renderer labelled "styled" is saved and
        // added to a new shapefile zip as sites.lyr, to show that its settings override the
        // defaults.
        Path lyr = root.resolve("styled.lyr");
        FeatureLayer styled = new FeatureLayer();
        styled.setMinimumScale(50000);
        SimpleRenderer renderer = new SimpleRenderer();
        renderer.setSymbolByRef(new SimpleMarkerSymbol());
        renderer.setLabel("styled");
        styled.setRendererByRef(renderer);
        LayerFile file = new LayerFile();
        file.esri_new(lyr.toString());
        file.replaceContents(styled);
        file.save();
        Map<String, byte[]> files = shapefile();
        files.put("sites.lyr", Files.readAllBytes(lyr));
        answer = upload("SHAPE", SR, "shp-2", files);
        assertTrue(answer.get("checkSR").asBoolean(), answer.toString());
        // The scale and the renderer label come from the layer file, but the name still comes from
        // the shapefile stem.
        assertEquals(50000, answer.get("layer_Info").get("minScale").asDouble());
        assertEquals("sites", answer.get("layer_Info").get("name").asText());
        assertEquals("styled", answer.get("dynamic_Layers").get(0).get("drawingInfo").get("renderer").get("label").asText());
    }

    @Test
    void drawingGivesOneGroupOfTheCadLayersWhoseDynamicLayersSerializeEachItsOwnLayer() throws Exception {
        // The same minimal drawing text is uploaded as a .dwg and then as a .dxf, with data ids
        // DWG-1 and DXF-1.
        for (String format : new String[] { "DWG", "DXF" }) {
            JsonNode answer = upload(format, SR, format + "-1", Map.of("plan." + format.toLowerCase(), "0\nEOF\n".getBytes(StandardCharsets.US_ASCII)));
            assertTrue(answer.get("checkSR").asBoolean(), answer.toString());
            assertEquals(format + " ROOT", answer.get("layer_Info").get("name").asText());
            // The answer describes a root group, with parentLayerId -1, that holds five dynamic
            // layers; the first one has labels turned on.
            assertEquals(-1, answer.get("layer_Info").get("parentLayerId").asInt());
            ArrayNode dynamicLayers = (ArrayNode) answer.get("dynamic_Layers");
            assertEquals(5, dynamicLayers.size());
            assertTrue(dynamicLayers.get(0).get("drawingInfo").get("showLabels").asBoolean(), "annotation first");
            ((ObjectNode) dynamicLayers.get(2)).put("minScale", 12000);
            // Only layer 2 has its minScale changed before serializing, so the loop can check that
            // each layer keeps its own settings: layer 2 gets 12000, the others 0, and each
            // dataset name matches its renderer label in the same order.
            ICompositeLayer group = serialize(dynamicLayers);
            assertEquals(5, group.getCount());
            for (int i = 0; i < 5; i++) {
                IFeatureLayer layer = (IFeatureLayer) group.getLayer(i);
                assertEquals(dynamicLayers.get(i).get("drawingInfo").get("renderer").get("label").asText(), new IDatasetProxy(layer.getFeatureClass()).getName());
                assertEquals(i == 2 ? 12000 : 0, layer.getMinimumScale());
            }
            ((ObjectNode) dynamicLayers.get(0)).put("id", 5);
            // After the first layer's id is changed to 5, the same request is expected to give an
            // error.
            assertTrue(SoeFixture.call(soe, "MAP_SERIALIZE", "{\"dynamicLayers\":" + dynamicLayers + "}").has("error"));
        }
    }

    @Test
    void rasterWithWorldFileAndPrjIsPublishedAndProtocolled() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_3BYTE_BGR), "png", png);
        String[] wkt = new String[1];
        ((IESRISpatialReference) new SpatialReferenceEnvironment().createProjectedCoordinateSystem(25832)).exportToESRISpatialReference(wkt, new int[1]);
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("scan.png", png.toByteArray());
        // World file lines give pixel size 10, rotations 0, pixel size -10, then the centre of the
        // top-left pixel at 1005/2015, so the raster's left edge is 1005 - 10/2 = 1000, as checked
        // below.
        files.put("scan.pgw", "10\n0\n0\n-10\n1005\n2015\n".getBytes(StandardCharsets.US_ASCII));
        files.put("scan.prj", wkt[0].getBytes(StandardCharsets.US_ASCII));
        JsonNode answer = upload("RASTER", "", "ras-1", files);
        assertTrue(answer.get("checkSR").asBoolean(), answer.toString());
        JsonNode source = answer.get("dynamic_Layers").get(0).get("source").get("dataSource");
        assertEquals("syn_upload_raster", source.get("workspaceId").asText());
        String name = source.get("dataSourceName").asText();
        // Path.of is used because the name has the form directory/file with the platform
        // separator; the data id ras-1 shows up as directory ras_1.
        assertEquals(Path.of("ras_1", "scan.png").toString(), name);
        JsonNode entries = SoeFixture.call(soe, "UPLOAD_PROTOCOL_QUERY",
                "{\"datasource_Type\":\"RASTER\",\"workspace_Id\":\"syn_upload_raster\",\"syn_Datasource_Names\":[\"" + name.replace("\\", "\\\\") + "\"]}").get("PROTOCOL_ENTRIES");
        assertEquals(1, entries.size());
        assertEquals("app-ras-1", entries.get(0).get("id").asText());
        ObjectNode dynamicLayer = (ObjectNode) answer.get("dynamic_Layers").get(0);
        dynamicLayer.put("minScale", 25000);
        ILayer layer = serialize(answer.get("dynamic_Layers")).getLayer(0);
        assertEquals("scan.png", layer.getName());
        assertEquals(25000, layer.getMinimumScale());
        assertEquals(1000, new IRasterPropsProxy(((IRasterLayer) layer).getRaster()).getExtent().getXMin());
        ((ObjectNode) source).put("workspaceId", "no_such_ws");
        assertTrue(SoeFixture.call(soe, "MAP_SERIALIZE", "{\"dynamicLayers\":[" + dynamicLayer + "]}").has("error"));

        // a CCITT Group 3 TIFF is published as a copy whose bands have no-data 0
        BufferedImage bilevel = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_BINARY);
        // Uses the first available ImageIO TIFF writer and T.4 compression for a two-by-two
        // bilevel image.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionType("CCITT T.4");
        ByteArrayOutputStream tif = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(tif)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(bilevel, null, null), param);
        }
        // The PNG's world file and .prj are reused under .tfw and .prj names that match the TIFF's
        // stem.
        Map<String, byte[]> tiff = Map.of("fax.tif", tif.toByteArray(), "fax.tfw", files.get("scan.pgw"), "fax.prj", files.get("scan.prj"));
        layer = serialize(upload("RASTER", "", "ras-3", tiff).get("dynamic_Layers")).getLayer(0);
        // The published layer is a copy under a changed name, and its single band has no-data
        // value 0.
        assertEquals("fax_ccittg3_fix.tif", layer.getName());
        assertArrayEquals(new double[] { 0 }, (double[]) new IRasterPropsProxy(((IRasterLayer) layer).getRaster()).getNoDataValue());

        // Without the .prj, and with no upload_Sr given, there is no spatial reference, so the
        // answer reports checkSR false and has no dynamic layers.
        files.remove("scan.prj");
        answer = upload("RASTER", "", "ras-2", files);
        assertFalse(answer.get("checkSR").asBoolean(), answer.toString());
        assertTrue(answer.get("dynamic_Layers").isEmpty());
    }

    @Test
    void textIsReportedLineByLineWithoutSpatialReferenceAndBecomesAPointLayerWithOne() throws Exception {
        // Five lines, since the trailing newline adds none: a comment, a point, an empty line, a
        // tab-separated point, and a line whose first value is not numeric.
        String text = "# x;y;name\n1000,5;2000;well\n\n1001\t2001\nnorth;2002\n";
        JsonNode answer = upload("TXT", "", "txt-1", Map.of("points.txt", text.getBytes(StandardCharsets.UTF_8)));
        assertFalse(answer.get("checkSR").asBoolean(), answer.toString());
        JsonNode report = answer.get("txt_Report");
        assertEquals(5, report.get("lines").asInt());
        assertEquals(2, report.get("points").asInt());
        assertEquals(1, report.get("errors").size());
        assertEquals(5, report.get("errors").get(0).get("line").asInt());
        assertEquals("north;2002", report.get("errors").get(0).get("text").asText());

        // With a spatial reference, semicolon-separated and space-separated lines both become
        // points, and the layer takes its name txt_2 from the data id.
        answer = upload("TXT", SR, "txt-2", Map.of("points.txt", "1000;2000;well\n1001;2001;mill\n1002 2002 barn\n".getBytes(StandardCharsets.UTF_8)));
        assertTrue(answer.get("checkSR").asBoolean(), answer.toString());
        assertEquals("txt_2", answer.get("layer_Info").get("name").asText());
        assertEquals(1, answer.get("dynamic_Layers").size());
        // A search with a null filter returns every row, and the names are expected in the order
        // of the text lines.
        ICursor points = ((ITable) ((IFeatureLayer) serialize(answer.get("dynamic_Layers")).getLayer(0)).getFeatureClass()).search(null, false);
        for (String name : new String[] { "well", "mill", "barn" }) {
            IRow point = points.nextRow();
            assertEquals(name, point.getValue(point.getFields().findField("NAME")));
        }
        assertEquals("points.txt", protocol("txt_2").get(0).get("nameDs").asText());
    }
}
