/*
 * Tests the create, update and delete feature operations from request to stored rows. Each test
 * builds its own edit service, starts the extension on it, sends JSON through SoeFixture.call and
 * then reads the sites feature class directly to check what was stored. start must run first in
 * every test, because it sets the soe and sites fields that create and count read. The assertions
 * read attribute indexes 2, 3 and 4 as NAME, VISITS and VISITED.
 */
package com.tormerel.handler.edit;

import com.esri.arcgis.geodatabase.ICursor;
import com.esri.arcgis.geodatabase.IFeature;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.ITable;
import com.esri.arcgis.geodatabase.Workspace;
import com.esri.arcgis.geometry.IPoint;
import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import com.tormerel.handler.SampleMaps;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditFeaturesHandlersTest {

    @TempDir
    Path root;

    private SscSoe soe;
    private IFeatureClass sites;

    /**
     * Each test its own service, as map wrappers are cached by service name.
     */
    private String start(String service) throws Exception {
        // The service document is created under the temp root, and the geodatabase is opened as
        // its sibling, so the test reads the same data the service edits.
        Path document = SampleMaps.createEditService(root, "edit", service);
        soe = SoeFixture.start(root.resolve("output"), new PropertySet(), document.toString());
        sites = Workspace.at(document.resolveSibling("sites.sde").toString()).openFeatureClass("sites");
        // Returns a JSON member rather than a whole object, so callers splice it into a request
        // between braces; layerId 0 is the layer whose edits land in sites.
        return "\"layer_Info_Remote\":{\"service_Name\":\"edit/" + service + "\",\"layerId\":0}";
    }

    /**
     * The point's y is fixed at 5300000 in EPSG 25832, so features differ only in x, and tests
     * tell them apart by that value.
     */
    private static String feature(String attributes, double x) {
        return "{\"attributes\":{\"kvs\":[" + attributes + "]},\"geometry\":{\"x\":" + x + ",\"y\":5300000,\"spatialReference\":{\"wkid\":25832}}}";
    }

    private JsonNode create(String layer, String... features) throws Exception {
        return SoeFixture.call(soe, "EDIT_CREATE_FEATURES", "{" + layer + ",\"features\":{\"features\":[" + String.join(",", features) + "]}}");
    }

    private int count() {
        int count = 0;
        // A null query filter selects every row, so walking the cursor to its end counts the whole
        // table.
        for (ICursor rows = ((ITable) sites).search(null, false); rows.nextRow() != null;) {
            count++;
        }
        return count;
    }

    @Test
    void createsFeatures() throws Exception {
        String layer = start("create");
        // Well sends VISITED as epoch milliseconds (86400000 is one day) and leaves out VISITS;
        // Mill sends VISITS but no date.
        JsonNode answer = create(layer, feature("{\"key\":\"NAME\",\"value\":\"Well\"},{\"key\":\"VISITED\",\"value\":86400000}", 500000),
                feature("{\"key\":\"NAME\",\"value\":\"Mill\"},{\"key\":\"VISITS\",\"value\":3}", 500100));

        JsonNode results = answer.get("addResults").get("edit_Results");
        assertEquals(2, results.size(), answer.toString());
        assertTrue(results.get(1).get("success").asBoolean());
        IFeature well = sites.getFeature(results.get(0).get("objectId").asInt());
        assertEquals("Well", well.getValue(2));
        // VISITS was not sent for Well, so the stored 0 is the field's default.
        assertEquals(0, well.getValue(3));
        assertEquals(new Date(86400000), well.getValue(4));
        assertEquals(500000, ((IPoint) well.getShape()).getX());
        assertEquals(3, sites.getFeature(results.get(1).get("objectId").asInt()).getValue(3));
    }

    @Test
    void updatesAttributesAndGeometry() throws Exception {
        String layer = start("update");
        JsonNode created = create(layer, feature("{\"key\":\"NAME\",\"value\":\"Well\"}", 500000), feature("{\"key\":\"NAME\",\"value\":\"Mill\"}", 500100));
        int well = created.get("addResults").get("edit_Results").get(0).get("objectId").asInt();
        int mill = created.get("addResults").get("edit_Results").get(1).get("objectId").asInt();

        // The update names its row by a lower-case objectid attribute and sends only VISITS and a
        // new point, so NAME must stay as it was.
        JsonNode answer = SoeFixture.call(soe, "EDIT_UPDATE_FEATURES", "{" + layer + ",\"features\":{\"features\":["
                + feature("{\"key\":\"objectid\",\"value\":" + well + "},{\"key\":\"VISITS\",\"value\":7}", 500050) + "]}}");

        JsonNode result = answer.get("updateResults").get("edit_Results").get(0);
        assertEquals(well, result.get("objectId").asInt(), answer.toString());
        assertTrue(result.get("success").asBoolean());
        assertEquals(7, sites.getFeature(well).getValue(3));
        assertEquals("Well", sites.getFeature(well).getValue(2));
        assertEquals(500050, ((IPoint) sites.getFeature(well).getShape()).getX());
        // Mill was not part of the update and must keep its position.
        assertEquals(500100, ((IPoint) sites.getFeature(mill).getShape()).getX());
    }

    @Test
    void deletesFeatures() throws Exception {
        String layer = start("delete");
        JsonNode created = create(layer, feature("{\"key\":\"NAME\",\"value\":\"Well\"}", 500000), feature("{\"key\":\"NAME\",\"value\":\"Mill\"}", 500100));
        int mill = created.get("addResults").get("edit_Results").get(1).get("objectId").asInt();

        JsonNode answer = SoeFixture.call(soe, "EDIT_DELETE_FEATURES", "{" + layer + ",\"objectIds\":[" + mill + "]}");

        assertTrue(answer.get("deleteResults").get("edit_Results").get(0).get("success").asBoolean(), answer.toString());
        assertEquals(1, count());
        // Well is the only row left, so it is the first row the cursor returns.
        assertEquals("Well", ((ITable) sites).search(null, false).nextRow().getValue(2));
    }

    @Test
    void answersErrorsForWrongValuesAndUnknownLayersAndKeepsTheRows() throws Exception {
        String layer = start("errors");
        int well = create(layer, feature("{\"key\":\"NAME\",\"value\":\"Well\"}", 500000)).get("addResults").get("edit_Results").get(0).get("objectId").asInt();

        // A text value for the numeric VISITS field must answer an error; the key is written
        // OBJECTID in upper case here.
        assertTrue(SoeFixture.call(soe, "EDIT_UPDATE_FEATURES", "{" + layer + ",\"features\":{\"features\":["
                + feature("{\"key\":\"OBJECTID\",\"value\":" + well + "},{\"key\":\"VISITS\",\"value\":\"many\"}", 500050) + "]}}").has("error"));
        // The service has no layer 4, so the create must answer an error.
        assertTrue(create(layer.replace("\"layerId\":0", "\"layerId\":4"), feature("{\"key\":\"NAME\",\"value\":\"Mill\"}", 500100)).has("error"));
        // NAME does not accept null, so this create must fail.
        assertTrue(create(layer, feature("{\"key\":\"NAME\",\"value\":null}", 500100)).has("error"));

        // None of the three failed requests may change anything: there is still one row, VISITS is
        // still 0 and x is still 500000.
        assertEquals(1, count());
        assertEquals(0, sites.getFeature(well).getValue(3));
        assertEquals(500000, ((IPoint) sites.getFeature(well).getShape()).getX());
    }

    @Test
    void rollsBackEveryCreateWhenOneFails() throws Exception {
        String layer = start("rollback");

        // The second feature has no NAME, so it fails, and the first, valid feature must be undone
        // with it.
        JsonNode answer = create(layer, feature("{\"key\":\"NAME\",\"value\":\"Well\"}", 500000), feature("{\"key\":\"VISITS\",\"value\":1}", 500100));

        assertTrue(answer.has("error"), answer.toString());
        assertEquals(0, count());
    }
}
