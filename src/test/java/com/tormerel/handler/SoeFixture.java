package com.tormerel.handler;

import com.esri.arcgis.carto.MapServer;
import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * Starts the extension as the host does and calls its operations
 */
public final class SoeFixture {

    /**
     * Without a map document the service starts over an empty map.
     */
    public static SscSoe start(Path output, PropertySet properties) {
        return start(output, properties, null);
    }

    /**
     * @param document the map document of the service, null for an empty map
     */
    public static SscSoe start(Path output, PropertySet properties, String document) {
        SscSoe soe = new SscSoe();
        // The properties go in through construct before init hands over the map server, the order
        // the host uses.
        soe.construct(properties);
        MapServer mapServer = new MapServer(document, output.toString());
        soe.init(() -> mapServer);
        return soe;
    }

    public static JsonNode call(SscSoe soe, String operation, String input) throws Exception {
        // The answer is read back as UTF-8 JSON; the one-element array takes the response
        // properties, which no test looks at.
        byte[] answer = soe.handleRESTRequest("", "", operation, input, "json", "{}", new String[1]);
        return SscSoe.JSON.readTree(new String(answer, StandardCharsets.UTF_8));
    }
}
