/*
 * Checks MPK_EXPORT, which packages the service's own document, or another service's map named in
 * service_Info_Remote, into an .mpk file in the output directory. packaged() takes the first zip
 * entry of that file as the .mxd, copies it out and opens it, so the test can check the layers it
 * holds. The answer's input and execution messages are checked as well, and so is the error answer
 * for an unknown service.
 */
package com.tormerel.handler;

import com.esri.arcgis.carto.MapDocument;
import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MpkExportHandlerTest {

    private static final String EXTENT = "\"extent\":{\"xmin\":1000,\"ymin\":2000,\"xmax\":1100,\"ymax\":2100}";

    @TempDir
    Path root;

    /**
     * @return the document held by the package the answer refers to
     */
    private MapDocument packaged(JsonNode answer) throws Exception {
        assertFalse(answer.has("error"), answer::toString);
        String href = answer.get("out_Reference").get("href").asText();
        // The href must point into the output directory, with the syn_ prefix and the .mpk suffix.
        assertTrue(href.startsWith("/output/syn_") && href.endsWith(".mpk"), href);
        Path document = root.resolve("packaged.mxd");
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(root.resolve("output").resolve(href.substring("/output/".length()))))) {
            ZipEntry entry = zip.getNextEntry();
            assertTrue(entry.getName().endsWith(".mxd"), entry.getName());
            // Copying from the zip stream reads only the current entry, and replacing lets each
            // call overwrite the previous copy.
            Files.copy(zip, document, StandardCopyOption.REPLACE_EXISTING);
        }
        MapDocument packaged = new MapDocument();
        packaged.open(document.toString(), null);
        return packaged;
    }

    @Test
    void packagesTheServiceDocumentOrThatOfAnotherService() throws Exception {
        Path document = SampleMaps.createService(root, "mpk", "own");
        SampleMaps.createFlatService(root, "mpk", "other");
        SscSoe soe = SoeFixture.start(Files.createDirectories(root.resolve("output")), new PropertySet(), document.toString());

        JsonNode answer = SoeFixture.call(soe, "MPK_EXPORT", "{" + EXTENT + "}");

        assertEquals("Base", packaged(answer).getMap(0).getLayer(0).getName());
        assertEquals(5, answer.get("input_Messages").size());
        // Of the five input messages, the fifth holds the extent as xmin ymin xmax ymax.
        assertEquals("1000.0 2000.0 1100.0 2100.0", answer.get("input_Messages").get(4).get("description").asText());
        JsonNode executed = answer.get("execution_Messages");
        assertEquals("Succeeded", executed.get(executed.size() - 1).get("description").asText());
        assertEquals("ESRI_JOB_MESSAGE_TYPE_INFORMATIVE", executed.get(0).get("type").asText());

        answer = SoeFixture.call(soe, "MPK_EXPORT", "{" + EXTENT + ",\"service_Info_Remote\":{\"service_Name\":\"mpk/other\",\"map_Name\":\"Layers\"}}");
        // The other service's Layers map is the flat sample with three layers.
        assertEquals(3, packaged(answer).getMap(0).getLayerCount());

        answer = SoeFixture.call(soe, "MPK_EXPORT", "{" + EXTENT + ",\"service_Info_Remote\":{\"service_Name\":\"mpk/none\",\"map_Name\":\"Layers\"}}");
        // An unknown service name gives an error answer.
        assertTrue(answer.has("error"), answer.toString());
    }
}
