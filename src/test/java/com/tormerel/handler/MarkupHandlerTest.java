/*
 * Checks the MARKUP request. One test draws point, line and area markup into a 400 x 300 export
 * and stores it in the markup.gdb file geodatabase beside the document. The other shows that a
 * request without markup only deletes expired rows and answers no image. The markup constants are
 * written in single-quote JSON, which request() converts while wrapping them with a fixed extent
 * and output size. column() reads one field of every row into a set, so sizes count distinct
 * values.
 */
package com.tormerel.handler;

import com.esri.arcgis.geodatabase.ICursor;
import com.esri.arcgis.geodatabase.IRow;
import com.esri.arcgis.geodatabase.IRowBuffer;
import com.esri.arcgis.geodatabase.ITable;
import com.esri.arcgis.geodatabase.Workspace;
import com.esri.arcgis.geometry.IGeoTransformationOperationSet;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import com.tormerel.markup.MarkupClass;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MarkupHandlerTest {

    /**
     * Every geometry and the extent use WKID 25832.
     */
    static final String SR = "'spatialReference':{'wkid':25832}";
    static final String TS = "{'type':'ESRI_TS','font':{'family':'Arial','size':10.0},'colors':[0,0,0,255]}";
    static final String POINT = "{'symbol':{'type':'ESRI_SMS','style':'ESRI_SMS_CIRCLE','size':8,'colors':[255,0,0,255]},"
            + "'geometries':[{'x':500100,'y':5300100," + SR + "}]}";
    /**
     * Besides the line, LINE carries two segment labels, an overall label and an end arrow marker,
     * and each of these is stored as a point row.
     */
    static final String LINE = "{'symbol':{'type':'ESRI_SLS','style':'ESRI_SLS_SOLID','width':2,'colors':[0,0,255,255]},"
            + "'geometries':[{'paths':[[[500000,5300000],[500100,5300000],[500100,5300100]]]," + SR + "}],"
            + "'labels':{'label_Symbol':" + TS + ",'segment_Labels':['100 m','100 m'],'overall_Label':'200 m'},"
            + "'markers':{'marker_Overall_End':{'type':'SSC_ARROW','size':10,'colors':[255,0,0,255]}}}";
    static final String AREA = "{'symbol':{'type':'ESRI_SFS','style':'ESRI_SFS_SOLID','colors':[0,255,0,128]},"
            + "'geometries':[{'rings':[[[500200,5300000],[500300,5300000],[500300,5300100],[500200,5300000]]]," + SR + "}]}";

    @TempDir
    Path root;

    /**
     * Markup elements are joined into markup_Elements, and with no argument the list is empty; the
     * 400 x 300 unit extent matches the 400 x 300 pixel output.
     */
    static String request(String... markup) {
        return ("{'mapOptions':{'extent':{'xmin':500000,'ymin':5300000,'xmax':500400,'ymax':5300300," + SR + "}},"
                + "'exportOptions':{'outputSizes':[400,300],'dpi':96},'map_Fragment_Markup':{'markup_Elements':["
                + String.join(",", markup) + "]}}").replace('\'', '"');
    }

    static Set<Object> column(Workspace workspace, String featureClass, int field) {
        return column((ITable) workspace.openFeatureClass(featureClass), field);
    }

    /**
     * A search with a null filter walks every row, and the set drops duplicates.
     */
    static Set<Object> column(ITable table, int field) {
        Set<Object> values = new HashSet<>();
        ICursor rows = table.search(null, false);
        for (IRow row = rows.nextRow(); row != null; row = rows.nextRow()) {
            values.add(row.getValue(field));
        }
        return values;
    }

    @Test
    void drawsMarkup() throws Exception {
        Path document = SampleMaps.createMarkupService(root, "markup", "draw");
        SscSoe soe = SoeFixture.start(Files.createDirectories(root.resolve("output")), new PropertySet(), document.toString());

        JsonNode answer = SoeFixture.call(soe, "MARKUP", request(POINT, LINE, AREA)).get("response_Export");

        String href = answer.get("href").asText();
        assertTrue(href.startsWith("/output/"), answer.toString());
        // Scale is extent width over the image's physical width: 400 / (400 px / 96 dpi x 0.0254 m
        // per inch) = 400 / 0.10583, about 3779.5.
        assertEquals(400 / (400 / 96.0 * 0.0254), answer.get("scale").asDouble(), 1e-6);
        BufferedImage image = ImageIO.read(root.resolve("output").resolve(href.substring("/output/".length())).toFile());
        assertEquals(400, image.getWidth());
        assertEquals(300, image.getHeight());
        Workspace workspace = Workspace.at(document.resolveSibling("markup.gdb").toString());
        Set<Object> guids = column(workspace, "markup_points", 2);
        guids.addAll(column(workspace, "markup_lines", 2));
        guids.addAll(column(workspace, "markup_areas", 2));
        // Field 2 holds a single value across every point, line and area row written by the
        // request.
        assertEquals(1, guids.size(), guids.toString());
        // the point, two segment labels, the overall label and the arrow marker
        assertEquals(5, column(workspace, "markup_points", 3).size());
        // The service's own streets class receives no rows.
        assertTrue(column(workspace, "streets", 0).isEmpty());
        // a request without output sizes fails, which leaves the shared default transformations as they were
        IGeoTransformationOperationSet defaults = new SpatialReferenceEnvironment().getGeoTransformationDefaults();
        int count = defaults.getCount();
        // This failing request also asks for transformation 1149, and the count of default
        // transformations must be the same before and after.
        assertTrue(SoeFixture.call(soe, "MARKUP", request(POINT).replace("{\"mapOptions\"", "{\"transformations\":[{\"wkid\":1149}],\"mapOptions\"")
                .replace("\"outputSizes\":[400,300],", "")).has("error"));
        assertEquals(count, defaults.getCount());
    }

    @Test
    void requestWithoutMarkupDeletesExpiredRowsAndAnswersNoImage() throws Exception {
        Path document = SampleMaps.createMarkupService(root, "markup", "empty");
        SscSoe soe = SoeFixture.start(Files.createDirectories(root.resolve("output")), new PropertySet(), document.toString());
        ITable points = (ITable) Workspace.at(document.resolveSibling("markup.gdb").toString()).openFeatureClass("markup_points");
        ICursor insert = points.insert(true);
        int now = MarkupClass.getTimestamp();
        // Field 4 holds the expiry: one row is 10 below the current timestamp and one is 600 above
        // it.
        for (int expiry : new int[] { now - 10, now + 600 }) {
            IRowBuffer row = points.createRowBuffer();
            row.setValue(2, "{OLD}");
            row.setValue(4, expiry);
            insert.insertRow(row);
        }

        JsonNode answer = SoeFixture.call(soe, "MARKUP", request()).get("response_Export");

        assertTrue(answer.get("href").isNull(), answer.toString());
        assertEquals(-1, answer.get("scale").asDouble());
        // Only the unexpired row is left.
        assertEquals(Set.of(now + 600), column(points, 4));
    }
}
