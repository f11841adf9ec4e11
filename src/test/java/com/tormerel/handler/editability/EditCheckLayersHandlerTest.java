/*
 * Tests the layer editability check. check builds an edit service, asks about all the given layers
 * in one request and requires one answer per layer, in request order. The first test expects the
 * enterprise-geodatabase layer to be editable and to report its workspace, templates and field
 * rules. The second expects a file-geodatabase layer to be not editable, and layers that cannot be
 * resolved to be misconfigured.
 */
package com.tormerel.handler.editability;

import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import com.tormerel.handler.SampleMaps;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditCheckLayersHandlerTest {

    @TempDir
    Path root;

    private JsonNode check(String service, String... layers) throws Exception {
        Path document = SampleMaps.createEditService(root, "edit", service);
        SscSoe soe = SoeFixture.start(root.resolve("output"), new PropertySet(), document.toString());
        JsonNode answer = SoeFixture.call(soe, "EDIT_CHECK_LAYERS_EDITABILITY", "{\"layer_Info_Remotes\":[" + String.join(",", layers) + "]}");
        // The answer must have exactly one entry per layer sent, so each index maps back to the
        // request.
        assertEquals(layers.length, answer.get("layer_Editabilities").size(), answer.toString());
        return answer.get("layer_Editabilities");
    }

    private static String layer(String service, String map, int layerId) {
        // For a null map the JSON literal null is written instead of a quoted name.
        return "{\"service_Name\":\"" + service + "\",\"map_Name\":" + (map == null ? null : "\"" + map + "\"") + ",\"layerId\":" + layerId + "}";
    }

    @Test
    void answersTheEnterpriseGeodatabaseLayerEditableWithItsTemplatesAndFields() throws Exception {
        JsonNode sites = check("check", layer("edit/check", "Layers", 0)).get(0);

        assertEquals("EDITABLE", sites.get("editability").asText(), sites.toString());
        assertEquals("SDE", sites.get("workspace_Info").get("workspace_Type").asText());
        // The connection text must name the user but must not contain the password text that the
        // assertion checks for.
        assertTrue(sites.get("workspace_Info").get("connection").asText().contains("USER=editor"));
        assertFalse(sites.get("workspace_Info").get("connection").asText().contains("secret"));

        JsonNode well = sites.get("edit_Templates").get(0);
        assertEquals(2, sites.get("edit_Templates").size());
        assertEquals("Well", well.get("name").asText());
        assertEquals("ESRI_FEATURE_EDIT_TOOL_POINT", well.get("drawingTool").asText());
        assertEquals("NAME", well.get("prototype").get("attributes").get("kvs").get(0).get("key").asText());
        assertEquals("Well", well.get("prototype").get("attributes").get("kvs").get(0).get("value").asText());
        // The second template has no drawing tool, so that member is JSON null rather than absent.
        assertTrue(sites.get("edit_Templates").get(1).get("drawingTool").isNull());

        JsonNode fields = sites.get("fields_Infos");
        assertEquals("[OBJECTID, NAME, VISITS, VISITED]", fields.findValuesAsText("field_Name").toString());
        // OBJECTID cannot be edited, NAME does not accept null, and VISITS is editable with a
        // default of 0.
        assertFalse(fields.get(0).get("editable").asBoolean());
        assertFalse(fields.get(1).get("nullable").asBoolean());
        assertTrue(fields.get(2).get("editable").asBoolean());
        assertEquals(0, fields.get(2).get("default_Value").asInt());
    }

    @Test
    void answersFileGeodatabaseLayersNotEditableAndLayersNotFoundMisconfigured() throws Exception {
        // One request carries four layers: layer 1 of the rules service, a layer id 5 that does
        // not exist, layer 0 with no map name, and a service edit/none that is never created.
        JsonNode layers = check("rules", layer("edit/rules", "Layers", 1), layer("edit/rules", "Layers", 5), layer("edit/rules", null, 0),
                layer("edit/none", "Layers", 0));

        assertEquals("NOT___EDITABLE___WORKSPACE", layers.get(0).get("editability").asText(), layers.toString());
        assertEquals("FGDB", layers.get(0).get("workspace_Info").get("workspace_Type").asText());
        // A layer in a workspace that cannot be edited answers an empty field list.
        assertEquals(0, layers.get(0).get("fields_Infos").size());
        // Entries 1 to 3 cannot be resolved, so none of them carries a workspace type.
        for (int i = 1; i < 4; i++) {
            assertEquals("NOT___EDITABLE___MISCONFIGURED", layers.get(i).get("editability").asText());
            assertTrue(layers.get(i).get("workspace_Info").get("workspace_Type").isNull());
        }
    }
}
