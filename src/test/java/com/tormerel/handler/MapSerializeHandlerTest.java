/*
 * Checks the MAP_SERIALIZE request. Each test starts the extension on a generated sample map
 * document and sends a list of dynamic layers. It then loads the returned map fragment back into a
 * group layer the way a map assembly does, and checks that layer's names, filters, scales and
 * renderers. The request JSON is written with single quotes and turned into real JSON by json().
 * Layers travel as layer files whose bytes are base64-encoded by file64(). names() turns the
 * loaded layer tree into one bracketed string so a whole hierarchy can be compared in a single
 * assertion.
 */
package com.tormerel.handler;

import com.esri.arcgis.carto.FeatureLayer;
import com.esri.arcgis.carto.GroupLayer;
import com.esri.arcgis.carto.ICompositeLayer;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.LayerFile;
import com.esri.arcgis.carto.MapDocument;
import com.esri.arcgis.carto.MapServer;
import com.esri.arcgis.carto.SimpleRenderer;
import com.esri.arcgis.display.ILineSymbol;
import com.esri.arcgis.display.ISimpleFillSymbol;
import com.esri.arcgis.display.SimpleLineSymbol;
import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Layer_Base64;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Map_Serialize;
import com.tormerel.core.fragment.Base64LayerFragment;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MapSerializeHandlerTest {

    /**
     * A solid fill symbol with no outline, used below as the renderer symbol of the polygon map
     * layer.
     */
    private static final String FILL = "{'type':'ESRI_SFS','style':'ESRI_SFS_SOLID','colors':[255,0,0,255],'outline':null}";

    @TempDir
    Path root;

    /**
     * Turns every apostrophe into a double quote, so text built with it must not contain an
     * apostrophe of its own.
     */
    private static String json(String text) {
        return text.replace('\'', '"');
    }

    /**
     * The style text is appended right after the source object, so it must begin with a comma or
     * be empty; mapLayer(1, "") gives {'source':{'type':'MAP_LAYER','mapLayerId':1}}.
     */
    private static String mapLayer(int id, String style) {
        return "{'source':{'type':'MAP_LAYER','mapLayerId':" + id + "}" + style + "}";
    }

    /**
     * Both references are inserted as raw JSON objects, normally built by file64(); the style id
     * is always 'red', which the style error check reads back.
     */
    private static String dataLayer(String dataRef, String styleRef) {
        return "{'source':{'type':'DATA_LAYER','data_Ref':" + dataRef + "},'style_Id':'red','style_Ref':" + styleRef + "}";
    }

    /**
     * Carries the bytes inline, base64-encoded, under the given data id.
     */
    private static String file64(String id, byte[] data) {
        return "{'type':'File64','data_Id':'" + id + "','data':'" + Base64.getEncoder().encodeToString(data) + "'}";
    }

    /**
     * The mode is inserted as raw JSON, so a named mode must arrive already quoted and "null"
     * leaves it unset. The answer must carry no error; its map_Fragment is cast to a base64 layer
     * fragment whose root layer is a group. The loader is released once the layer is loaded,
     * before the group is returned.
     */
    private GroupLayer serialize(SscSoe soe, String mode, String... layers) throws Exception {
        JsonNode answer = SoeFixture.call(soe, "MAP_SERIALIZE",
                json("{'hierarchy_Mode':" + mode + ",'dynamicLayers':[" + String.join(",", layers) + "]}"));
        assertFalse(answer.has("error"), answer::toString);
        // loaded back as a map assembly loads its fragments
        Type_Map_Fragment fragment = SscSoe.JSON.treeToValue(answer.get("map_Fragment"), Type_Map_Fragment.class);
        Base64LayerFragment loader = new Base64LayerFragment((Type_Map_Fragment_Layer_Base64) fragment, soe);
        GroupLayer group = (GroupLayer) loader.loadLayer(soe);
        loader.release(soe);
        return group;
    }

    /**
     * Lists child names in order, separated by commas, and recurses into composite layers inside
     * brackets; an empty group shows as Name[], as in "Base[],Roads".
     */
    private static String names(ICompositeLayer group) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < group.getCount(); i++) {
            ILayer layer = group.getLayer(i);
            names.append(i == 0 ? "" : ",").append(layer.getName());
            if (layer instanceof ICompositeLayer) {
                names.append('[').append(names((ICompositeLayer) layer)).append(']');
            }
        }
        return names.toString();
    }

    /**
     * Writes the layer into a new layer file at path and returns the saved bytes, so a layer can
     * be sent as file data.
     */
    private static byte[] layerFile(ILayer layer, Path path) throws Exception {
        LayerFile file = new LayerFile();
        file.esri_new(path.toString());
        file.replaceContents(layer);
        file.save();
        return Files.readAllBytes(path);
    }

    /**
     * @return the roads layer of the service's document
     */
    private static ILayer roads(Path document) {
        MapDocument mapDocument = new MapDocument();
        mapDocument.open(document.toString(), null);
        // Relies on the sample document's first map starting with a group layer whose second child
        // is the roads layer.
        return ((ICompositeLayer) mapDocument.getMap(0).getLayer(0)).getLayer(1);
    }

    @Test
    void serializesTheStyledDynamicLayersAsALayerDocument() throws Exception {
        Path document = SampleMaps.createFlatService(root, "serialize", "flat");
        SscSoe soe = SoeFixture.start(root.resolve("output"), new PropertySet(), document.toString());
        String[] layers = { mapLayer(1, ",'definitionExpression':'LANES > 2','minScale':50000,'maxScale':1000,'drawingInfo':{'renderer':{}}"),
                mapLayer(2, ",'drawingInfo':{'renderer':{'symbol':" + FILL + "},'transparency':40}") };

        // The same request is sent twice on one extension, and both results must match.
        for (int call = 0; call < 2; call++) {
            GroupLayer group = serialize(soe, "null", layers);
            assertEquals("Roads,Lots", names(group));
            FeatureLayer roads = (FeatureLayer) group.getLayer(0);
            assertEquals("LANES > 2", roads.getDefinitionExpression());
            assertEquals(50000, roads.getMinimumScale());
            assertEquals(1000, roads.getMaximumScale());
            // Roads was sent an empty renderer object and still comes back with a simple renderer
            // drawing a line symbol.
            assertTrue(((SimpleRenderer) roads.getRenderer()).getSymbol() instanceof ILineSymbol);
            FeatureLayer lots = (FeatureLayer) group.getLayer(1);
            assertEquals(40, lots.getTransparency());
            assertTrue(((SimpleRenderer) lots.getRenderer()).getSymbol() instanceof ISimpleFillSymbol);
        }
        // the service's own layers keep their style
        try (Stream<Path> files = Files.list(root.resolve("output"))) {
            // No .lyr file may remain in the output directory after serializing.
            assertEquals(0, files.filter(file -> file.toString().endsWith(".lyr")).count());
        }
        MapServer server = (MapServer) soe.getServerObject();
        FeatureLayer roads = (FeatureLayer) server.getMap(server.getDefaultMapName()).getLayer(1);
        // Map layer 1 of the running service still has an empty definition expression, so the
        // LANES > 2 filter reached only the serialized copy.
        assertEquals("", roads.getDefinitionExpression());
    }

    @Test
    void groupsTheMapLayersAsTheModeNames() throws Exception {
        Path document = SampleMaps.createService(root, "serialize", "grouped");
        SscSoe soe = SoeFixture.start(root.resolve("output"), new PropertySet(), document.toString());

        // Map layer 0 is the Base group and 2 is Roads inside it: HIERARCHICAL nests Roads in
        // Base, while FLATTENED keeps Base as an empty group and puts Roads beside it.
        assertEquals("Base[Roads]", names(serialize(soe, "'HIERARCHICAL'", mapLayer(0, ""), mapLayer(2, ""))));
        assertEquals("Base[],Roads", names(serialize(soe, "'FLATTENED'", mapLayer(0, ""), mapLayer(2, ""))));
        // a layer before the one added last starts a new group; the request's order stays
        assertEquals("Roads,Base[Parcels]", names(serialize(soe, "null", mapLayer(2, ""), mapLayer(0, ""), mapLayer(1, ""))));
        // Flattened, the same three layers keep the request's order, and none of them stays inside
        // Base.
        assertEquals("Roads,Base[],Parcels", names(serialize(soe, "'FLATTENED'", mapLayer(2, ""), mapLayer(0, ""), mapLayer(1, ""))));
    }

    @Test
    void styleOfADataLayerComesFromItsLayerFileOrBecomesItsError() throws Exception {
        Path document = SampleMaps.createService(root, "serialize", "data");
        SscSoe soe = SoeFixture.start(root.resolve("output"), new PropertySet(), document.toString());
        ILayer roads = roads(document);
        // A style layer on the roads feature class with a 3-wide simple line renderer; saved as a
        // layer file, it is the style the data layer should take.
        FeatureLayer style = new FeatureLayer();
        style.setFeatureClassByRef(((IFeatureLayer) roads).getFeatureClass());
        SimpleLineSymbol line = new SimpleLineSymbol();
        line.setWidth(3);
        SimpleRenderer renderer = new SimpleRenderer();
        renderer.setSymbolByRef(line);
        style.setRendererByRef(renderer);
        String data = file64("roads", layerFile(roads, root.resolve("roads.lyr")));
        String styled = dataLayer(data, file64("red", layerFile(style, root.resolve("red.lyr"))));
        // The broken variant sends the same data with style bytes that are plain text rather than
        // a layer file.
        String broken = dataLayer(data, file64("red", "not a layer file".getBytes()));

        // Map layer 1 (Parcels) comes first, so the data layer is at index 1, and its symbol width
        // of 3 comes from the style file.
        FeatureLayer layer = (FeatureLayer) serialize(soe, "null", mapLayer(1, ""), styled).getLayer(1);
        assertEquals(3, ((SimpleLineSymbol) ((SimpleRenderer) layer.getRenderer()).getSymbol()).getWidth());

        GroupLayer group = serialize(soe, "null", mapLayer(1, ""), broken);
        assertEquals("Parcels,Roads", names(group));
        // With the unreadable style the data layer is still added, but its simple renderer has no
        // symbol.
        assertNull(((SimpleRenderer) ((FeatureLayer) group.getLayer(1)).getRenderer()).getSymbol());
        Type_Subrequest_Map_Serialize request = SscSoe.JSON.readValue(json("{'dynamicLayers':[" + broken + "]}"),
                Type_Subrequest_Map_Serialize.class);
        // Called directly with null for the other arguments, buildRootLayer records the style
        // failure on the request's own dynamic layer: the style id is kept and the error text
        // contains ERROR_CONVERSION.
        MapSerializeHandler.buildRootLayer(null, request.getDynamicLayers(), null, soe);
        assertEquals("red", request.getDynamicLayers().get(0).getStyle_Id());
        assertTrue(request.getDynamicLayers().get(0).getStyle_Error().contains("ERROR_CONVERSION"));
    }

    @ParameterizedTest
    @ValueSource(strings = { "File64", "Fileshare", "Zip64", "Zipshare", "Default" })
    void aDataLayerIsReadFromEachCarrier(String carrier) throws Exception {
        Path document = SampleMaps.createService(root, "serialize", "carrier" + carrier);
        Path output = root.resolve("output");
        SscSoe soe = SoeFixture.start(output, new PropertySet(), document.toString());
        byte[] layer = layerFile(roads(document), root.resolve("roads.lyr"));
        // The zip holds an empty text entry and a directory entry before styles/roads.lyr, so
        // reading it has to find the layer file among other entries.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.putNextEntry(new ZipEntry("styles/"));
            out.putNextEntry(new ZipEntry("styles/roads.lyr"));
            out.write(layer);
        }
        Path share = Files.write(root.resolve("share.zip"), zip.toByteArray());
        // The Default carrier gives only the data id "staged"; the layer file is placed under
        // output/staged/styles beforehand for that id to reach.
        Files.createDirectories(output.resolve("staged").resolve("styles"));
        Files.write(output.resolve("staged").resolve("styles").resolve("roads.lyr"), layer);
        String data = switch (carrier) {
            case "File64" -> file64("d", layer);
            // Paths are sent with forward slashes, so no backslash has to be escaped inside the
            // JSON string.
            case "Fileshare" -> "{'type':'Fileshare','data_Id':'d','data':'" + root.resolve("roads.lyr").toString().replace("\\", "/") + "'}";
            case "Zip64" -> "{'type':'Zip64','data_Id':'d','data':'" + Base64.getEncoder().encodeToString(zip.toByteArray()) + "'}";
            case "Zipshare" -> "{'type':'Zipshare','data_Id':'d','data':'" + share.toString().replace("\\", "/") + "'}";
            default -> "{'type':'Default','data_Id':'staged'}";
        };

        // A data layer without a style is loaded with its feature class, under the name Roads
        // saved in the layer file.
        GroupLayer group = serialize(soe, "null", "{'source':{'type':'DATA_LAYER','data_Ref':" + data + "}}");
        assertEquals("Roads", names(group));
        assertNotNull(((FeatureLayer) group.getLayer(0)).getFeatureClass());
    }
}
