/*
 * Checks MAPSERVER_SYN, which answers the layer infos of the running service or, when
 * service_Info_Remote names one, of another service. A second service, city/other, is edited and
 * saved before the extension starts on the first: scales are set and a Lots layer is added. The
 * test then checks the reference scale, ids, parent ids, field names and formats, grid and
 * selection details of the own service. It also checks the scales of the other service and the
 * error for an unknown service name.
 */
package com.tormerel.handler;

import com.esri.arcgis.carto.FeatureLayer;
import com.esri.arcgis.carto.ICompositeLayer;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.MapDocument;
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
        MapDocument other = new MapDocument();
        other.open(SampleMaps.createService(root, "city", "other").toString(), null);
        ILayer group = other.getMap(0).getLayer(0);
        // The other document gets a group minimum scale of 100000, parcel scales of 50000 to 1000,
        // and a new Lots layer on the parcel feature class with 20000 to 500.
        group.setMinimumScale(100000);
        ILayer parcelLayer = ((ICompositeLayer) group).getLayer(0);
        parcelLayer.setMinimumScale(50000);
        parcelLayer.setMaximumScale(1000);
        FeatureLayer lots = new FeatureLayer();
        lots.setName("Lots");
        lots.setFeatureClassByRef(((IFeatureLayer) parcelLayer).getFeatureClass());
        lots.setMinimumScale(20000);
        lots.setMaximumScale(500);
        other.getMap(0).addLayer(lots);
        other.save(false, false);
        SscSoe soe = SoeFixture.start(root.resolve("output"), new PropertySet(), document.toString());

        JsonNode answer = SoeFixture.call(soe, "MAPSERVER_SYN", "{}");
        assertEquals(5000.0, answer.get("reference_Scale").asDouble());
        JsonNode layers = answer.get("layer_Infos");
        // Base is top level (-1), and both of its children point at its id 0.
        assertEquals("[-1, 0, 0]", layers.findValuesAsText("parentLayerId").toString());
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

        JsonNode otherLayers = SoeFixture.call(soe, "MAPSERVER_SYN", "{\"service_Info_Remote\":{\"service_Name\":\"city/other\"}}").get("layer_Infos");
        // The other service lists Lots first as a second top-level layer. Its group is id 1 and
        // holds two children.
        assertEquals("[-1, -1, 1, 1]", otherLayers.findValuesAsText("parentLayerId").toString());
        // In the order Lots, group, parcels, last child, the scales read: Lots 20000 to 500, group
        // 100000 with no maximum, parcels 50000 to 1000, and 0 where none was set.
        assertEquals("[20000.0, 100000.0, 50000.0, 0.0]", otherLayers.findValuesAsText("minScale").toString());
        assertEquals("[500.0, 0.0, 1000.0, 0.0]", otherLayers.findValuesAsText("maxScale").toString());
        // An unknown service name comes back as an error answer.
        assertTrue(SoeFixture.call(soe, "MAPSERVER_SYN", "{\"service_Info_Remote\":{\"service_Name\":\"city/none\"}}").has("error"));
    }

    /**
     * Joins each element's name into a JSON-like array, for example ["Shape_Area","Shape_Length"];
     * an empty node gives only "]", because the opening bracket is added with the first name.
     */
    private static String names(JsonNode fields) {
        StringBuilder names = new StringBuilder();
        fields.forEach(field -> names.append(names.length() == 0 ? "[" : ",").append('"').append(field.get("name").asText()).append('"'));
        return names.append(']').toString();
    }
}
