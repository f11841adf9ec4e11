/*
 * Drives the MAP_ASSEMBLE operation against a generated markup service and reopens the saved map
 * document to check it. Requests are built from fragments: layer files cut from the service's own
 * document, a zipped PNG with a world file, and markup elements. Each map assembly names its
 * target map. Without a template a new document is made; with a template the map is picked by
 * name, and by labelling engine if one is given, and the other maps are kept. Failures come back
 * as an error object in the answer.
 */
package com.tormerel.handler;

import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.IMap;
import com.esri.arcgis.carto.IOverposterOptions;
import com.esri.arcgis.carto.LayerFile;
import com.esri.arcgis.carto.Map;
import com.esri.arcgis.carto.MapDocument;
import com.esri.arcgis.geometry.ISpatialReferenceInfo;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import com.tormerel.converter.Converters;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MapAssembleHandlerTest {

    /**
     * The map spatial reference of a request, in the single-quote form used by all requests here.
     */
    private static final String SR = "'map_Sr':{'wkid':25832},";

    /**
     * A 400 by 300 map extent whose own spatial reference comes from MarkupHandlerTest.
     */
    private static final String EXTENT = "'map_Extent':{'xmin':500000,'ymin':5300000,'xmax':500400,'ymax':5300300,"
            + MarkupHandlerTest.SR + "}";

    @TempDir
    Path root;

    private Path document;

    private SscSoe start(PropertySet properties) throws Exception {
        // Sets document, which layerFragment reads, so start must run before any fragment is
        // built.
        document = SampleMaps.createMarkupService(root, "assemble", "markup");
        return SoeFixture.start(Files.createDirectories(root.resolve("output")), properties, document.toString());
    }

    /**
     * @return a base64 layer fragment: the service's "Streets" layer under the given name
     */
    private String layerFragment(String name) throws Exception {
        // The renamed layer is written to its own .lyr file under the test root, and that file's
        // base64 bytes form the fragment.
        MapDocument service = new MapDocument();
        service.open(document.toString(), null);
        ILayer layer = service.getMap(0).getLayer(0);
        layer.setName(name);
        Path path = root.resolve(name + ".lyr");
        LayerFile file = new LayerFile();
        file.esri_new(path.toString());
        file.replaceContents(layer);
        file.save();
        return "{'layer_Document':'" + Base64.getEncoder().encodeToString(Files.readAllBytes(path)) + "'}";
    }

    private static String rasterFragment() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The world file gives 100 units per pixel, -100 for y, and the upper-left pixel center at
        // 500050, 5300250. The 4 by 3 image therefore spans 500000 to 500400 and 5300000 to
        // 5300300, the same box as EXTENT.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_3BYTE_BGR), "png", png);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("ortho.png"));
            out.write(png.toByteArray());
            out.putNextEntry(new ZipEntry("ortho.pgw"));
            out.write("100\n0\n0\n-100\n500050\n5300250\n".getBytes());
        }
        // The zip travels in base64 as a Zip64 data reference with the id ortho.
        return "{'data_Ref':{'type':'Zip64','data_Id':'ortho','data':'" + Base64.getEncoder().encodeToString(zip.toByteArray()) + "'}}";
    }

    private static JsonNode assemble(SscSoe soe, String template, String... mapAssembles) throws Exception {
        // The mxd key is only sent for a template, and all single quotes become double quotes
        // before the call.
        String request = "{" + (template == null ? "" : "'mxd':'" + template + "',") + "'map_Assembles':[" + String.join(",", mapAssembles) + "]}";
        return SoeFixture.call(soe, "MAP_ASSEMBLE", request.replace('\'', '"'));
    }

    private MapDocument saved(JsonNode answer) {
        assertFalse(answer.has("error"), answer::toString);
        MapDocument saved = new MapDocument();
        // The answer names the saved document relative to the output directory.
        saved.open(root.resolve("output").resolve(answer.get("map_Reference").get("mxd").asText()).toString(), null);
        return saved;
    }

    private static List<String> names(IMap map) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < map.getLayerCount(); i++) {
            names.add(map.getLayer(i).getName());
        }
        return names;
    }

    @Test
    void assemblesANewDocumentFromFragments() throws Exception {
        SscSoe soe = start(new PropertySet());
        String markup = "{'markup_Elements':[" + MarkupHandlerTest.POINT + "]}";

        // One new map is built from three fragments: the Roads layer, the ortho raster and one
        // markup point.
        JsonNode answer = assemble(soe, null, "{'map':'SYN_ASSEMBLED','reference_Scale':2500," + SR + EXTENT
                + ",'map_Fragments':[" + layerFragment("Roads") + "," + rasterFragment() + "," + markup + "]}");

        MapDocument saved = saved(answer);
        JsonNode frame = answer.get("map_Reference").get("dataframe_References").get(0);
        assertEquals("SYN_ASSEMBLED", frame.get("name").asText());
        // The answer's frame is only checked for at least three layers, while the saved map below
        // must hold exactly three.
        assertTrue(frame.get("layers").size() >= 3, frame.toString());
        assertEquals("Roads", frame.get("layers").get(0).get("name").asText(), frame.toString());
        assertEquals(1, saved.getMapCount());
        IMap map = saved.getMap(0);
        assertEquals("SYN_ASSEMBLED", map.getName());
        List<String> names = names(map);
        // The saved map keeps fragment order top first: Roads first, Markup last, and the raster
        // between them.
        assertEquals(3, names.size(), names.toString());
        assertEquals("Roads", names.get(0));
        assertEquals("Markup", names.get(2));
        assertEquals(2500, map.getReferenceScale());
        assertEquals(25832, ((ISpatialReferenceInfo) map.getSpatialReference()).getFactoryCode());
        assertNotNull(((Map) map).getExtent());

        // a fragment that fails leaves no transformation among the defaults
        JsonNode error = assemble(soe, null, "{'map':'SYN_ASSEMBLED'," + SR + "'transformations':[{'wkid':1149}],'map_Fragments':[{'layer_Document':'AAAA'}]}");
        assertTrue(error.has("error"), error.toString());
        assertEquals(0, new SpatialReferenceEnvironment().getGeoTransformationDefaults().getCount());
    }

    /**
     * A template with "Main_overview" (the auto extent map of "Main_labels"), "Main" and
     * "Main_labels" (two labelling engines) and "Other"
     */
    @Test
    void picksTheMapByNamePrefixAndLabellingEngineAndFillsItsAutoExtentMap() throws Exception {
        // Builds the template: four maps, with Main_labels using Main_overview as its auto extent
        // map, saved as template.mxd.
        Path directory = root.resolve("templates");
        MapDocument template = new MapDocument();
        template.esri_new(Files.createDirectories(directory).resolve("template.mxd").toString());
        String[] names = { "Main_overview", "Main", "Main_labels", "Other" };
        List<IMap> maps = new ArrayList<>();
        for (String name : names) {
            Map map = new Map();
            map.setName(name);
            maps.add(map);
        }
        ((Map) maps.get(2)).setAutoExtentMapByRef(maps.get(0));
        // The uuid of Main_labels' annotation engine, converted without a context, selects that
        // map over Main in the request.
        String engine = Converters.toLabellingEngine(maps.get(2).getAnnotationEngine(), null).getUuid();
        // replaceContents sets the first map and addMap appends the rest, keeping the order of
        // names.
        template.replaceContents((Map) maps.get(0));
        for (IMap map : maps.subList(1, 4)) {
            template.addMap(map);
        }
        template.save(false, false);
        PropertySet properties = new PropertySet();
        // The request's template path starts with [EXTRACTARCHIVEPATH], which this property points
        // at the templates directory.
        properties.setProperty("EXTRACTARCHIVEPATH", directory.toString());
        SscSoe soe = start(properties);
        String main = "{'map':'Main'," + SR + "'labelling_Engine':{'uuid':'" + engine + "','rotate_Labels_With_Dataframe':true}," + EXTENT
                + ",'map_Fragments':[" + layerFragment("Roads") + "]}";

        MapDocument saved = saved(assemble(soe, "[EXTRACTARCHIVEPATH]/template.mxd", main));

        // Main_labels is taken and renamed Main, and the original Main becomes unused_Main. Roads
        // lands both in the picked map and in its auto extent map, while unused_Main stays empty.
        assertEquals(List.of("Main_overview", "unused_Main", "Main", "Other"), List.of(saved.getMap(0).getName(),
                saved.getMap(1).getName(), saved.getMap(2).getName(), saved.getMap(3).getName()));
        assertEquals(List.of("Roads"), names(saved.getMap(2)));
        assertEquals(List.of("Roads"), names(saved.getMap(0)));
        assertTrue(names(saved.getMap(1)).isEmpty());
        assertTrue(((IOverposterOptions) ((Map) saved.getMap(2)).getOverposterProperties()).isRotateLabelWithDataFrame());
        // the extent goes to the auto extent map
        assertEquals(null, ((Map) saved.getMap(2)).getExtent());

        // without an engine the first map by name wins, whatever the case
        saved = saved(assemble(soe, "[EXTRACTARCHIVEPATH]/template.mxd", "{'map':'main'," + SR + "'map_Fragments':[]}"));
        // Without an engine the original Main is picked and takes the requested spelling main,
        // while Main_labels keeps its name.
        assertEquals("main", saved.getMap(1).getName());
        assertEquals("Main_labels", saved.getMap(2).getName());

        // No map matches Missing, so the answer is an error.
        JsonNode error = assemble(soe, "[EXTRACTARCHIVEPATH]/template.mxd", "{'map':'Missing'," + SR + "'map_Fragments':[]}");
        assertTrue(error.has("error"), error.toString());
    }

    @Test
    void addsEachAssemblyOnlyItsOwnFragmentsTopFirst() throws Exception {
        SscSoe soe = start(new PropertySet());

        // Two assemblies target the same map name in one new document.
        MapDocument saved = saved(assemble(soe, null, "{'map':'SYN_ASSEMBLED'," + SR + "'map_Fragments':[" + layerFragment("A") + "," + layerFragment("B") + "]}",
                "{'map':'SYN_ASSEMBLED'," + SR + "'map_Fragments':[" + layerFragment("C") + "]}"));

        // The later assembly's fragment lies above the earlier ones, and each assembly keeps its
        // own order: C, then A and B.
        assertEquals(List.of("C", "A", "B"), names(saved.getMap(0)));
    }
}
