/*
 * Starts a service on a generated upload map document and drives it through a map sync, a
 * three-hour cleanup schedule and a protocol query, so that STATUS has a version, a cached map
 * wrapper, an upload workspace and a cleanup to report.
 */
package com.tormerel.handler;

import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StatusTest {

    @TempDir
    Path root;

    @Test
    void answersTheVersionTheCachedMapTheUploadWorkspacesAndTheCleanup() throws Exception {
        Path document = SampleMaps.createUploadService(root, "upload", "status");
        SscSoe soe = SoeFixture.start(Files.createDirectories(root.resolve("output")), new PropertySet(), document.toString());
        try {
            // These calls run before STATUS because each one leaves state behind that the status
            // answer is expected to list.
            SoeFixture.call(soe, "MAPSERVER_SYN", "{}");
            SoeFixture.call(soe, "CLEANUP", "{\"configuration_Id\":7,\"start_Millis\":1000,\"interval_Hours\":3}");
            SoeFixture.call(soe, "UPLOAD_PROTOCOL_QUERY", "{\"datasource_Type\":\"TABLE\",\"workspace_Id\":\"syn_upload\"}");

            JsonNode status = SoeFixture.call(soe, "STATUS", "{}");
            assertEquals("109.5.0.202602191115", status.get("version").asText());
            JsonNode wrapper = null;
            // Picks the wrapper whose map_Document matches the started document; if none matches,
            // wrapper stays null and the next line throws instead of failing an assertion.
            for (JsonNode candidate : status.get("map_Wrappers")) {
                if (document.toString().equals(candidate.get("map_Document").asText())) {
                    wrapper = candidate;
                }
            }
            assertEquals("Layers", wrapper.get("map_Name").asText());
            assertEquals(0, wrapper.get("layer_Count").asInt());
            // One recorded access is expected after the calls made above.
            assertEquals(1, wrapper.get("access_Count").asInt());
            assertEquals("WORKSPACE___UPLOAD", status.get("workspaces").get(0).get("type").asText());
            // The schedule text is expected to end with the interval from interval_Hours 3.
            assertTrue(status.get("cleanups").get(0).get("schedule").asText().endsWith("every 3h"));
        } finally {
            soe.shutdown();
        }
    }
}
