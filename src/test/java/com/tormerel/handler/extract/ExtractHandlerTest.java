/*
 * Tests the extract profile and export operations against a local extract server, which is started
 * before each test and closed after it. start fills the shared PropertySet with host, port,
 * password, export URL and export directory. call constructs a new SscSoe from those properties on
 * every request, so a property a test sets before calling applies to that call. Export results are
 * checked by turning the returned href back into a file name under the export directory.
 */
package com.tormerel.handler.extract;

import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import com.tormerel.handler.SscSoe;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ExtractServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExtractHandlerTest {

    private static final String URL = "http://127.0.0.1:8080/output";
    private static final String PROFILES_REQUEST = "{\"user\":\"u\",\"group\":\"g\",\"projectid\":\"p\"}";

    @TempDir
    Path dir;

    private ExtractServer service;
    private final PropertySet properties = new PropertySet();

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system choose a free port, and getPort reports the port chosen.
        service = new ExtractServer(0);
        properties.setProperty("EXTRACTHOST", "127.0.0.1");
        properties.setProperty("EXTRACTPORT", service.getPort());
        properties.setProperty("EXTRACTUMPASS", "secret");
        properties.setProperty("EXTRACTEXPORTURL", URL);
        // The export directory starts empty, so tests can check which files were written to it.
        properties.setProperty("EXTRACTEXPORTPATH", Files.createDirectory(dir.resolve("export")).toString());
    }

    @AfterEach
    void stop() throws Exception {
        service.close();
    }

    private JsonNode call(String operation, String input) throws Exception {
        SscSoe soe = new SscSoe();
        soe.construct(properties);
        byte[] answer = soe.handleRESTRequest("", "", operation, input, "json", "{}", new String[1]);
        // The answer bytes are decoded as UTF-8 and parsed with the extension's shared JSON
        // mapper.
        return SscSoe.JSON.readTree(new String(answer, StandardCharsets.UTF_8));
    }

    private String exportRequest() throws Exception {
        // A small file is written so the map path exists, and backslashes are doubled so a Windows
        // path stays valid inside the JSON string.
        Path mxd = Files.writeString(dir.resolve("map.mxd"), "map");
        return "{\"GET_EXTRACT\":{\"mxd_Path\":\"" + mxd.toString().replace("\\", "\\\\") + "\",\"output_Crs_Epsg\":2056}}";
    }

    @Test
    void profilesAnswerTheProfilesOfTheConfigurationDirectory() throws Exception {
        Path configuration = Files.createDirectory(dir.resolve("configuration"));
        Files.writeString(configuration.resolve("parcels.xml"), "<profile/>");
        Files.writeString(configuration.resolve("roads.xml"), "<profile/>");
        properties.setProperty("EXTRACTCONFIGPATH", configuration.toString());

        JsonNode answer = call("WO_EXT_EXTRACT_PROFILES", PROFILES_REQUEST);
        // The profile names are the XML file names without the .xml suffix, here parcels and then
        // roads.
        assertEquals("[\"parcels\",\"roads\"]", answer.get("EXTRACT_PROFILES").get("profile").toString(), answer.toString());
        // A successful call still includes error_Woext, with a null value.
        assertTrue(answer.get("error_Woext").isNull());
    }

    @Test
    void aMissingConfigurationDirectoryAnswersErrorEx1302AsInfo() throws Exception {
        properties.setProperty("EXTRACTCONFIGPATH", dir.resolve("missing").toString());

        JsonNode error = call("WO_EXT_EXTRACT_PROFILES", PROFILES_REQUEST).get("error_Woext");
        assertEquals("EX1302", error.get("error_Id").asText(), error.toString());
        // A missing configuration directory is reported inside error_Woext with id EX1302 and
        // level INFO.
        assertEquals("INFO", error.get("level").asText());
    }

    @Test
    void exportCopiesTheFetchedExtractToTheExportPathAndAnswersItsUrl() throws Exception {
        Path fetch = Files.createDirectory(dir.resolve("fetch"));
        properties.setProperty("EXTRACTDATAFETCHPATH", fetch.toString());

        JsonNode answer = call("WO_EXT_EXTRACT_EXPORT", exportRequest());
        String href = answer.get("out_Reference").get("href").asText();
        assertTrue(href.startsWith(URL + "/extract_"), answer.toString());
        // Cuts off the URL and the slash after it, which leaves just the file name, for example
        // extract_… .
        String name = href.substring(URL.length() + 1);
        // The exported file must match, byte for byte, the file of the same name in the fetch
        // directory.
        assertArrayEquals(Files.readAllBytes(fetch.resolve(name)), Files.readAllBytes(dir.resolve("export").resolve(name)));
    }

    @Test
    void withoutAFetchPathTheExportPathIsMappedToTheUrl() throws Exception {
        JsonNode answer = call("WO_EXT_EXTRACT_EXPORT", exportRequest());
        String href = answer.get("out_Reference").get("href").asText();
        assertTrue(href.startsWith(URL + "/extract_"), answer.toString());
        // Without a fetch path, the file named in the href must still be present in the export
        // directory.
        assertTrue(Files.isRegularFile(dir.resolve("export").resolve(href.substring(URL.length() + 1))));
    }

    @Test
    void anExportOfAMissingMapDocumentAnswersAnErrorAndWritesNoZip() throws Exception {
        JsonNode answer = call("WO_EXT_EXTRACT_EXPORT", exportRequest().replace("map.mxd", "none.mxd"));
        assertTrue(answer.get("error").has("message"), answer.toString());
        // A failed export must leave the export directory empty.
        assertEquals(0, dir.resolve("export").toFile().list().length);
    }

    @Test
    void withoutTheExtractServiceBothJobsAnswerAnError() throws Exception {
        // The server is closed first, so neither operation can reach it.
        service.close();
        assertTrue(call("WO_EXT_EXTRACT_PROFILES", PROFILES_REQUEST).get("error").has("message"));
        assertTrue(call("WO_EXT_EXTRACT_EXPORT", exportRequest()).get("error").has("message"));
    }
}
