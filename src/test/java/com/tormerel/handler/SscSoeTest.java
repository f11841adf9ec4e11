/*
 * Drives the extension's REST entry through SoeFixture to check the CLEANUP schedule lifecycle,
 * the failure for a share path that does not exist, and the error answers for an unknown operation
 * and for malformed JSON. Each test starts a new service over its own JUnit temporary output
 * directory in start and ends it in stop, so schedules do not carry over from one test to the
 * next.
 */
package com.tormerel.handler;

import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SscSoeTest {

    /**
     * Sending this input a second time unchanged is expected to be skipped, and changing only
     * interval_Hours turns the same configuration_Id into an update.
     */
    private static final String SCHEDULE = "{\"configuration_Id\":1,\"start_Millis\":1000,\"interval_Hours\":1}";

    @TempDir
    Path output;

    private SscSoe soe;

    @BeforeEach
    void start() {
        soe = SoeFixture.start(output, new PropertySet());
    }

    @AfterEach
    void stop() {
        // Runs even when the test fails, so every service created in start is shut down.
        soe.shutdown();
    }

    private JsonNode call(String operation, String input) throws Exception {
        return SoeFixture.call(soe, operation, input);
    }

    private static String report(JsonNode status) {
        return status.get("report").asText();
    }

    @Test
    void cleanupOfTheOutputDirectoryIsScheduledSkippedCancelledAndScheduledAgain() throws Exception {
        // The file sits in a subdirectory so the test can check that cleanup deletes files but
        // leaves directories in place.
        Path file = Files.writeString(Files.createDirectories(output.resolve("job")).resolve("map.png"), "x");

        JsonNode created = call("CLEANUP", SCHEDULE);
        assertFalse(created.get("failed").asBoolean());
        assertTrue(report(created).startsWith("SCHEDULE_CREATED"), report(created));
        // Polls at most 100 times at 50 ms, so the scheduled run has about five seconds to remove
        // the file before the assertion below fails.
        for (int i = 0; i < 100 && Files.exists(file); i++) {
            Thread.sleep(50);
        }
        assertFalse(Files.exists(file));
        assertTrue(Files.isDirectory(output.resolve("job")));

        // Replaying the identical schedule is skipped, and a changed interval updates it;
        // cancelling twice succeeds first and is then skipped; after the cancel, the original
        // schedule counts as new again.
        assertTrue(report(call("CLEANUP", SCHEDULE)).startsWith("SCHEDULE_SKIPPED"));
        assertTrue(report(call("CLEANUP", SCHEDULE.replace("\"interval_Hours\":1", "\"interval_Hours\":2"))).startsWith("SCHEDULE_UPDATED"));
        assertTrue(report(call("CLEANUP", "{\"cancel\":true}")).startsWith("CANCEL_SUCCESS"));
        assertTrue(report(call("CLEANUP", "{\"cancel\":true}")).startsWith("CANCEL_SKIPPED"));
        assertTrue(report(call("CLEANUP", SCHEDULE)).startsWith("SCHEDULE_CREATED"));
    }

    @Test
    void cleanupOfAMissingShareFailsNamingThePath() throws Exception {
        Path missing = output.resolve("missing");
        // Backslashes in the path are doubled so that a Windows path stays a valid JSON string
        // literal.
        JsonNode status = call("CLEANUP", "{\"configuration_Id\":2,\"start_Millis\":1000,\"interval_Hours\":1,\"share_Path\":\""
                + missing.toString().replace("\\", "\\\\") + "\"}");
        assertTrue(status.get("failed").asBoolean());
        // The report embeds the service id from getID and the unescaped path, so the whole message
        // is compared exactly.
        assertEquals("SCHEDULE_FAILURE (SOC " + soe.getID() + ") - path not accessible: " + missing, report(status));
    }

    @Test
    void unknownOperationAndInvalidJsonAnswerAnError() throws Exception {
        // An unknown operation gives an error whose message names that operation; unparsable input
        // only has to give an error with some message.
        assertTrue(call("NO_SUCH_OPERATION", "{}").get("error").get("message").asText().contains("NO_SUCH_OPERATION"));
        assertTrue(call("CLEANUP", "{not json").get("error").has("message"));
    }
}
