/*
 * Checks EDIT_COPY_FEATURES and APPLY_EDITS on a generated edit service, reading results from the
 * answers and also straight from the sites feature class opened from its workspace. For each test,
 * start creates a new document under its own service name, sets soe and sites, and returns the
 * layer_Info_Remote fragment that every edit request includes. The stored attributes NAME, VISITS
 * and VISITED are read back by field index 2, 3 and 4.
 */
package com.tormerel.handler.edit;

import com.esri.arcgis.geodatabase.IFeature;
import com.esri.arcgis.geodatabase.IFeatureClass;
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
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CopyApplyEditsHandlersTest {

    @TempDir
    Path root;

    private SscSoe soe;
    private IFeatureClass sites;

    /**
     * Must run first in each test, because soe and sites stay null until it does.
     */
    private String start(String service) throws Exception {
        Path document = SampleMaps.createEditService(root, "edit", service);
        soe = SoeFixture.start(root.resolve("output"), new PropertySet(), document.toString());
        sites = Workspace.at(document.resolveSibling("sites.sde").toString()).openFeatureClass("sites");
        return "\"layer_Info_Remote\":{\"service_Name\":\"edit/" + service + "\",\"layerId\":0}";
    }

    /**
     * Only x changes between features; y and the wkid are fixed, and an empty attributes string
     * gives an empty kvs array.
     */
    private static String feature(String attributes, double x) {
        return "{\"attributes\":{\"kvs\":[" + attributes + "]},\"geometry\":{\"x\":" + x + ",\"y\":5300000,\"spatialReference\":{\"wkid\":25832}}}";
    }

    /**
     * Returns the object id of the single add result.
     */
    private int create(String layer, String attributes, double x) throws Exception {
        return SoeFixture.call(soe, "EDIT_CREATE_FEATURES", "{" + layer + ",\"features\":{\"features\":[" + feature(attributes, x) + "]}}")
                .get("addResults").get("edit_Results").get(0).get("objectId").asInt();
    }

    @Test
    void copiesTheBaseFeaturesCopyableAttributesUnlessTheCopySetsThem() throws Exception {
        String layer = start("copy");
        // VISITED is given in milliseconds, so 86400000 is read back below as new Date(86400000).
        int well = create(layer, "{\"key\":\"NAME\",\"value\":\"Well\"},{\"key\":\"VISITS\",\"value\":4},{\"key\":\"VISITED\",\"value\":86400000}", 500000);

        // The first feature carries only the well's objectid and names the base; the two that
        // follow are copies of it, one setting its own NAME and one setting nothing.
        JsonNode answer = SoeFixture.call(soe, "EDIT_COPY_FEATURES", "{" + layer + ",\"features\":{\"features\":["
                + "{\"attributes\":{\"kvs\":[{\"key\":\"objectid\",\"value\":" + well + "}]}}," + feature("{\"key\":\"NAME\",\"value\":\"Mill\"}", 500100) + ","
                + feature("", 500200) + "]}}");

        JsonNode results = answer.get("addResults").get("edit_Results");
        // The base entry itself gives no result, so there are two results, both new features
        // distinct from the well.
        assertEquals(2, results.size(), answer.toString());
        assertNotEquals(well, results.get(0).get("objectId").asInt());
        IFeature mill = sites.getFeature(results.get(0).get("objectId").asInt());
        IFeature copy = sites.getFeature(results.get(1).get("objectId").asInt());
        // Mill keeps its own NAME but takes VISITS 4 from the well, and the empty copy takes NAME
        // and VISITED from the well; each keeps its own x.
        assertEquals("Mill", mill.getValue(2));
        assertEquals(4, mill.getValue(3));
        assertEquals(500100, ((IPoint) mill.getShape()).getX());
        assertEquals("Well", copy.getValue(2));
        assertEquals(new Date(86400000), copy.getValue(4));
        assertEquals(500200, ((IPoint) copy.getShape()).getX());

        // An error is expected for a single feature that carries the well's object id, and for a
        // base id of 99 that is not in the class.
        assertTrue(SoeFixture.call(soe, "EDIT_COPY_FEATURES", "{" + layer + ",\"features\":{\"features\":[" + feature("{\"key\":\"OBJECTID\",\"value\":" + well + "}", 1)
                + "]}}").has("error"));
        assertTrue(SoeFixture.call(soe, "EDIT_COPY_FEATURES", "{" + layer + ",\"features\":{\"features\":[" + feature("{\"key\":\"OBJECTID\",\"value\":99}", 1) + ","
                + feature("", 2) + "]}}").has("error"));
    }

    @Test
    void appliesAddsUpdatesAndDeletesAndWithoutRollbackKeepsAllButTheFailingEdit() throws Exception {
        String layer = start("apply");
        int well = create(layer, "{\"key\":\"NAME\",\"value\":\"Well\"}", 500000);
        int mill = create(layer, "{\"key\":\"NAME\",\"value\":\"Mill\"}", 500100);

        // With the default rollback setting, one create, one update and one delete all succeed,
        // and each result reports its object id.
        JsonNode answer = SoeFixture.call(soe, "APPLY_EDITS", "{" + layer + ",\"creates\":[" + feature("{\"key\":\"NAME\",\"value\":\"Barn\"}", 500200) + "],"
                + "\"updates\":[" + feature("{\"key\":\"OBJECTID\",\"value\":" + well + "},{\"key\":\"VISITS\",\"value\":2}", 500050) + "],\"deletes\":[" + mill + "]}");

        assertTrue(answer.get("creates").get(0).get("success").asBoolean(), answer.toString());
        assertEquals("Barn", sites.getFeature(answer.get("creates").get(0).get("objectId").asInt()).getValue(2));
        assertEquals(well, answer.get("updates").get(0).get("objectId").asInt());
        assertEquals(2, sites.getFeature(well).getValue(3));
        assertEquals(mill, answer.get("deletes").get(0).get("objectId").asInt());
        assertTrue(answer.get("deletes").get(0).get("success").asBoolean());

        int barn = answer.get("creates").get(0).get("objectId").asInt();
        // With rollback_On_Failure false, the update of the nonexistent id 99 fails, and the other
        // create, update and delete are still applied.
        answer = SoeFixture.call(soe, "APPLY_EDITS", "{" + layer + ",\"rollback_On_Failure\":false,\"creates\":[" + feature("{\"key\":\"NAME\",\"value\":\"Shed\"}", 500300) + "],"
                + "\"updates\":[" + feature("{\"key\":\"OBJECTID\",\"value\":99},{\"key\":\"VISITS\",\"value\":5}", 500250) + ","
                + feature("{\"key\":\"OBJECTID\",\"value\":" + barn + "},{\"key\":\"VISITS\",\"value\":6}", 500250) + "],\"deletes\":[" + well + "]}");

        JsonNode failed = answer.get("updates").get(0);
        assertFalse(failed.get("success").asBoolean(), answer.toString());
        // The failed update still reports the requested id, along with an error description that
        // is not empty; update results follow the order of the request.
        assertEquals(99, failed.get("objectId").asInt());
        assertFalse(failed.get("error").get("description").asText().isEmpty());
        assertTrue(answer.get("updates").get(1).get("success").asBoolean());
        assertEquals(6, sites.getFeature(barn).getValue(3));
        assertTrue(answer.get("deletes").get(0).get("success").asBoolean());
        // The deleted well can no longer be fetched: getFeature throws.
        assertThrows(RuntimeException.class, () -> sites.getFeature(well));
        assertEquals("Shed", sites.getFeature(answer.get("creates").get(0).get("objectId").asInt()).getValue(2));
    }
}
