package com.tormerel.handler;

import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MapserverSynHandlerTest {

    @TempDir
    Path root;

    @Test
    void answersTheLayerInfosOfThisServiceAndOfAnotherOne() throws Exception {
        Path document = SampleMaps.createService(root, "city", "base");
        SampleMaps.createService(root, "city", "other");
        SscSoe soe = SoeFixture.start(root.resolve("output"), new PropertySet(), document.toString());

        JsonNode answer = SoeFixture.call(soe, "MAPSERVER_SYN", "{}");
        assertEquals(5000.0, answer.get("reference_Scale").asDouble());
        JsonNode layers = answer.get("layer_Infos");
        assertEquals(3, layers.size());
        assertEquals("Base", layers.get(0).get("name").asText());
        JsonNode parcels = layers.get(1);
        assertEquals("1", parcels.get("id").asText());
        assertEquals("Shape_Area", parcels.get("field_Name_Area").asText());
        assertEquals("Shape_Length", parcels.get("field_Name_Length").asText());
        assertEquals("parcels", parcels.get("dataset_Info").asText());
        assertFalse(parcels.get("uuid_Workspace").isNull());
        assertEquals("[\"Shape_Area\",\"Shape_Length\"]", names(parcels.get("fields")));
        assertEquals("#,##0.00", parcels.get("fields").get(0).get("format").asText());
        assertEquals("[100.0,1000.0]", parcels.get("spatial_Grid_Infos").toString());
        assertTrue(parcels.get("selection_Symbol").has("type"));
        assertEquals("[\"LANES\",\"Shape_Length\"]", names(layers.get(2).get("fields")));
        assertTrue(answer.get("labelling_Engine").has("uuid"));

        JsonNode other = SoeFixture.call(soe, "MAPSERVER_SYN", "{\"service_Info_Remote\":{\"service_Name\":\"city/other\"}}");
        assertEquals(3, other.get("layer_Infos").size());
        assertTrue(SoeFixture.call(soe, "MAPSERVER_SYN", "{\"service_Info_Remote\":{\"service_Name\":\"city/none\"}}").has("error"));
    }

    private static String names(JsonNode fields) {
        StringBuilder names = new StringBuilder();
        fields.forEach(field -> names.append(names.length() == 0 ? "[" : ",").append('"').append(field.get("name").asText()).append('"'));
        return names.append(']').toString();
    }
}
