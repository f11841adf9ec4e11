/*
 * Calls the GEOTRANSFORMATION_PREDEFINED and GEOTRANSFORMATION_INFO operations through SoeFixture
 * with JSON requests and inspects the JSON answers. Predefined lists every transformation the
 * service offers. Info answers each requested entry in request order under its syn_Id, whether it
 * is given by a known wkid, an unknown wkid or WKT only. An empty request gets an error object
 * instead of an exception.
 */
package com.tormerel.handler;

import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GeotransformationHandlersTest {

    @TempDir
    Path output;

    @Test
    void predefinedAnswersEachTransformationWithItsReferences() throws Exception {
        // Five predefined transformations are expected, the third being the DHDN one with its WKT
        // and both spatial references.
        JsonNode all = SoeFixture.call(SoeFixture.start(output, new PropertySet()), "GEOTRANSFORMATION_PREDEFINED", "{}").get("geotransformations");
        assertEquals(5, all.size());
        JsonNode dhdn = all.get(2);
        assertEquals(1777, dhdn.get("wkid").asInt());
        assertEquals("DHDN_To_WGS_1984_2", dhdn.get("name").asText());
        assertTrue(dhdn.get("wkt").asText().startsWith("GEOGTRAN[\"DHDN_To_WGS_1984_2\",GEOGCS[\"GCS_Deutsches_Hauptdreiecksnetz\""));
        assertEquals(4314, dhdn.get("from_Sr").get("wkid").asInt());
        assertEquals("GCS_WGS_1984", dhdn.get("to_Sr").get("name").asText());
    }

    @Test
    void infoAnswersKnownUnknownAndWktOnlyEntriesUnderTheirSynIds() throws Exception {
        SscSoe soe = SoeFixture.start(output, new PropertySet());
        // The backslashes keep the quotes intact inside the JSON string; the answer must hold the
        // WKT without them.
        String custom = "GEOGTRAN[\\\"My_Shift\\\",GEOGCS[\\\"GCS_MGI\\\"],GEOGCS[\\\"GCS_WGS_1984\\\"],METHOD[\\\"Geocentric_Translation\\\"]]";
        JsonNode answered = SoeFixture.call(soe, "GEOTRANSFORMATION_INFO", "{\"geotransformations\":[{\"wkid\":1149,\"syn_Id\":\"a\"},"
                + "{\"wkid\":4711,\"syn_Id\":\"b\"},{\"wkt\":\"" + custom + "\",\"syn_Id\":\"c\"}]}").get("geotransformations");

        assertEquals("a", answered.get(0).get("syn_Id").asText());
        assertEquals("ETRS_1989_To_WGS_1984", answered.get(0).get("name").asText());
        assertEquals(4258, answered.get(0).get("from_Sr").get("wkid").asInt());
        assertEquals(4326, answered.get(0).get("to_Sr").get("wkid").asInt());
        assertEquals("b", answered.get(1).get("syn_Id").asText());
        // An unknown wkid is answered, not rejected, with wkid -2.
        assertEquals(-2, answered.get(1).get("wkid").asInt());
        assertEquals("c", answered.get(2).get("syn_Id").asText());
        // A WKT-only entry keeps a null wkid but still gets spatial references read from its WKT.
        assertTrue(answered.get(2).get("wkid").isNull());
        assertEquals(custom.replace("\\", ""), answered.get(2).get("wkt").asText());
        assertEquals(4312, answered.get(2).get("from_Sr").get("wkid").asInt());

        assertTrue(SoeFixture.call(soe, "GEOTRANSFORMATION_INFO", "{\"geotransformations\":[]}").get("error").get("message").asText()
                .contains("no geotransformations"));
    }
}
