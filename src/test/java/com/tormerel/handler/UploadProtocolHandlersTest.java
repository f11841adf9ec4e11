/*
 * Checks UPLOAD_PROTOCOL_QUERY, UPLOAD_PROTOCOL_LINK and UPLOAD_PROTOCOL_UNLINK against the fixed
 * feature and raster protocol rows that SampleMaps writes before every test, so each test starts
 * from the same rows while they all share one service. Queries filter by state id, by datasource
 * names, by both or by neither. Linking assigns a state, or copies entries that already have one,
 * and unlinking clears the state; failures are reported in the error object of the answer.
 */
package com.tormerel.handler;

import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One service for all tests, as the upload workspaces are loaded once a process
 */
class UploadProtocolHandlersTest {

    @TempDir
    static Path root;

    private static Path document;
    private static SscSoe soe;

    @BeforeAll
    static void start() throws Exception {
        // The document path is kept so that writeRows can rewrite the protocol rows of that same
        // document.
        document = SampleMaps.createUploadService(root, "upload", "protocol");
        soe = SoeFixture.start(root.resolve("output"), new PropertySet(), document.toString());
    }

    @BeforeEach
    void writeRows() {
        // Linking and unlinking change the rows, so they are written again before each test.
        SampleMaps.writeUploadProtocol(document);
    }

    /**
     * A null state or null names leaves that key out of the input; more is appended as raw JSON
     * and must start with a comma.
     */
    private static JsonNode call(String operation, String type, String workspace, String state, String names, String more) throws Exception {
        return SoeFixture.call(soe, operation, "{\"datasource_Type\":\"" + type + "\",\"workspace_Id\":\"" + workspace + "\""
                + (state == null ? "" : ",\"syn_State_Id\":\"" + state + "\"") + (names == null ? "" : ",\"syn_Datasource_Names\":[" + names + "]") + more + "}");
    }

    private static JsonNode query(String type, String state, String names) throws Exception {
        // TABLE queries go to syn_upload, all other types to syn_upload_raster; a successful
        // answer still has an error key, holding JSON null.
        JsonNode answer = call("UPLOAD_PROTOCOL_QUERY", type, type.equals("TABLE") ? "syn_upload" : "syn_upload_raster", state, names, "");
        assertTrue(answer.get("error").isNull(), answer.toString());
        return answer.get("PROTOCOL_ENTRIES");
    }

    private static List<String> field(JsonNode entries, String field) {
        List<String> values = new ArrayList<>();
        // A JSON null becomes a Java null, so a missing stateId can be compared against a list
        // that contains null.
        entries.forEach(entry -> values.add(entry.get(field).isNull() ? null : entry.get(field).asText()));
        return values;
    }

    @Test
    void queriesEntriesByStateByNamesByBothAndByNeither() throws Exception {
        assertEquals(List.of("lakes"), field(query("TABLE", "s0", null), "name"));
        // The results come back ordered by name, not by the order the names were requested in.
        assertEquals(List.of("lakes", "roads"), field(query("TABLE", null, "\"roads\",\"lakes\""), "name"));
        assertEquals(List.of("lakes"), field(query("TABLE", "s0", "\"roads\",\"lakes\""), "name"));
        JsonNode all = query("TABLE", null, null);
        assertEquals(List.of("lakes", "rivers", "roads"), field(all, "name"));

        // Given that name order, index 2 is roads, whose row has no state.
        JsonNode roads = all.get(2);
        assertEquals("f1", roads.get("id").asText());
        assertEquals("syn_upload", roads.get("workspaceId").asText());
        assertEquals("roads.shp", roads.get("nameDs").asText());
        assertEquals(1000, roads.get("date").asLong());
        assertEquals("c0", roads.get("clientId").asText());
        assertEquals("uploader", roads.get("user").asText());
        assertTrue(roads.get("stateId").isNull());
    }

    @Test
    void whereClauseTakesEmptyValuesAsAbsentAndKeepsQuotesInsideTheLiterals() throws Exception {
        // Empty strings for state and names behave like absent keys, so all three raster rows are
        // returned.
        assertEquals(List.of("dem/dem", "ortho/ortho", "scan/o'hara"), field(query("RASTER", "", ""), "name"));
        assertEquals(List.of("scan/o'hara"), field(query("RASTER", null, "\"scan/o'hara\""), "name"));
        assertEquals(List.of("dem/dem"), field(query("RASTER", "s0", "\"dem/dem\",\"scan/o'hara\""), "name"));
        // The quote in the state value stays inside the literal, so the injected condition matches
        // no row instead of widening the filter.
        assertEquals(0, query("RASTER", "s0' or SYN_STATE_ID <> 'x", null).size());
    }

    @Test
    void linksNamesToAStateAndCopiesTheirEntriesForTheNextStates() throws Exception {
        String link = ",\"syn_Client_Id\":\"k1\",\"syn_Username\":\"u1\"";
        // In these rows rivers and roads have no state, so linking s1 sets it on the existing
        // rows: s1 then returns f3 and f1 with the new client and user, and the total stays at
        // three.
        assertTrue(call("UPLOAD_PROTOCOL_LINK", "TABLE", "syn_upload", "s1", "\"rivers\",\"roads\"", link).get("error").isNull());

        JsonNode first = query("TABLE", "s1", null);
        assertEquals(List.of("f3", "f1"), field(first, "id"));
        assertEquals(List.of("k1", "k1"), field(first, "clientId"));
        assertEquals(List.of("u1", "u1"), field(first, "user"));
        assertEquals(3, query("TABLE", null, null).size());

        // Once the rows belong to s1, linking s2 creates copies with the same name and nameDs, and
        // new ids that are distinct from each other, while the s1 rows stay as they were.
        JsonNode linked = call("UPLOAD_PROTOCOL_LINK", "TABLE", "syn_upload", "s2", "\"rivers\",\"roads\"", link);
        assertTrue(linked.get("error").isNull(), linked.toString());
        JsonNode second = query("TABLE", "s2", null);
        assertEquals(List.of("rivers", "roads"), field(second, "name"));
        assertEquals(List.of("rivers.shp", "roads.shp"), field(second, "nameDs"));
        assertNotEquals("f3", second.get(0).get("id").asText());
        assertNotEquals(second.get(0).get("id").asText(), second.get(1).get("id").asText());
        assertEquals(List.of("f3", "f1"), field(query("TABLE", "s1", null), "id"));

        call("UPLOAD_PROTOCOL_LINK", "TABLE", "syn_upload", "s3", "\"rivers\",\"roads\"", link);
        assertEquals(List.of("rivers", "roads"), field(query("TABLE", "s3", null), "name"));
    }

    @Test
    void unlinksTheStateFromFeatureAndRasterEntries() throws Exception {
        // Unlinking clears the state but keeps the row, so lakes no longer matches s0 and the
        // total is still three.
        assertTrue(call("UPLOAD_PROTOCOL_UNLINK", "TABLE", "syn_upload", "s0", "\"lakes\"", "").get("error").isNull());
        assertEquals(0, query("TABLE", "s0", null).size());
        assertEquals(3, query("TABLE", null, null).size());

        // Only the named raster row is unlinked: dem keeps s0, and ortho ends up with a null
        // stateId.
        assertTrue(call("UPLOAD_PROTOCOL_UNLINK", "RASTER", "syn_upload_raster", "s0", "\"ortho/ortho\"", "").get("error").isNull());
        assertEquals(List.of("dem/dem"), field(query("RASTER", "s0", null), "name"));
        assertEquals(Collections.singletonList(null), field(query("RASTER", null, "\"ortho/ortho\""), "stateId"));
    }

    @Test
    void answersErrorsInTheSubresponseAndKeepsTheEntries() throws Exception {
        // Error messages have the form "SOE :: datasource(s): <names or null> :: <reason>", here
        // for an unknown workspace, a link without names, and a link to a name that has no
        // entries.
        assertEquals("SOE :: datasource(s): [lakes] :: ERROR_WORKSPACE: FAILED :: no feature workspace found for ID: nope",
                call("UPLOAD_PROTOCOL_QUERY", "TABLE", "nope", null, "\"lakes\"", "").get("error").get("message").asText());
        assertEquals("SOE :: datasource(s): null :: Missing parameter :: datasource and state ID are required",
                call("UPLOAD_PROTOCOL_LINK", "RASTER", "syn_upload_raster", "s1", null, "").get("error").get("message").asText());
        assertEquals("SOE :: datasource(s): [lost] :: Missing Feature Upload Protocol Entries.",
                call("UPLOAD_PROTOCOL_LINK", "TABLE", "syn_upload", "s1", "\"lost\"", "").get("error").get("message").asText());
        // The failing calls above leave the s0 row of lakes unchanged.
        assertEquals(List.of("lakes"), field(query("TABLE", "s0", null), "name"));
    }
}
