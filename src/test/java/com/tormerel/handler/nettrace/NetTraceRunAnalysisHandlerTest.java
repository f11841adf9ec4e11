/*
 * Runs network trace requests against one network service that is built once for the whole class
 * and only read by the traces. flags builds a JSON member of flags or barriers on given features
 * of a layer, trace joins such members and the analysis type into one request, and results reduces
 * the answer to layer ids and object ids so each case is a single string comparison. In the
 * results, layers 0 and 3 list valves and layer 1 lists pipes.
 */
package com.tormerel.handler.nettrace;

import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import com.tormerel.handler.SampleMaps;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * On the network of {@link SampleMaps#createNetworkService}: valves 1 - 2 - 3 - 4 joined by pipes
 * 1, 2, 3 in a line, and pipe 4 from valve 5 to valve 2; layer 3 shows the valves again.
 */
class NetTraceRunAnalysisHandlerTest {

    /**
     * The directory is static so it matches the BeforeAll setup and lasts for every test in the
     * class.
     */
    @TempDir
    static Path root;

    private static SscSoe soe;

    @BeforeAll
    static void start() throws Exception {
        Path document = SampleMaps.createNetworkService(root, "network", "water");
        soe = SoeFixture.start(root.resolve("output"), new PropertySet(), document.toString());
    }

    /**
     * @return flags on the features of the layer: "junction_Flags", "edge_Flags", ...
     */
    private static String flags(String list, int layerId, int... objectIds) {
        // Every flag gets the same selection point 1,2; the feature is chosen by its object id.
        return "\"" + list + "\":[{\"nettrace_Flags\":[" + Arrays.stream(objectIds).mapToObj(id -> "{\"layer_Info_Remote\":"
                + "{\"service_Name\":\"network/water\",\"map_Name\":\"Layers\",\"layerId\":" + layerId + "},\"objectId\":" + id
                + ",\"selection_Point\":{\"x\":1,\"y\":2}}").collect(Collectors.joining(",")) + "]}]";
    }

    private static JsonNode trace(String type, String... parts) throws Exception {
        List<String> members = new ArrayList<>(List.of(parts));
        // A null type leaves type_Analysis out, so an incomplete request can be tested.
        if (type != null) {
            members.add("\"type_Analysis\":\"" + type + "\"");
        }
        return SoeFixture.call(soe, "NETTRACE_RUN_ANALYSIS", "{" + String.join(",", members) + "}");
    }

    /**
     * @return "layer id=[object ids]" for each result, junctions first
     */
    private static String results(JsonNode answer) {
        List<String> results = new ArrayList<>();
        answer.get("features").get("nettrace_Results").forEach(r -> results.add(r.get("layerId") + "=" + r.get("objectIds")));
        return String.join(" ", results);
    }

    @Test
    void tracesDownstreamFromAJunction() throws Exception {
        // Downstream of valve 2 the trace reaches valves 2, 3 and 4 and pipes 2 and 3; pipe 4
        // leads into valve 2, so it is not reached.
        JsonNode answer = trace("TRACE___DOWNSTREAM", flags("junction_Flags", 0, 2));

        assertEquals("0=[2,3,4] 3=[2,3,4] 1=[2,3]", results(answer), answer.toString());
    }

    @Test
    void tracesUpstreamConnectedAndDisconnectedStoppingAtBarriers() throws Exception {
        // Upstream of valve 3 the trace reaches valves 1, 2 and 5 through pipes 1, 2 and 4.
        assertEquals("0=[1,2,3,5] 3=[1,2,3,5] 1=[1,2,4]", results(trace("TRACE___UPSTREAM", flags("junction_Flags", 0, 3))));
        // A barrier on pipe 2 limits what is connected to valve 1 to valves 1, 2 and 5 and pipes 1
        // and 4; the disconnected trace returns the rest, including the barred pipe 2.
        assertEquals("0=[1,2,5] 3=[1,2,5] 1=[1,4]", results(trace("FIND___CONNECTED", flags("junction_Flags", 0, 1), flags("edge_Barriers", 1, 2))));
        assertEquals("0=[3,4] 3=[3,4] 1=[2,3]", results(trace("FIND___DISCONNECTED", flags("junction_Flags", 0, 1), flags("edge_Barriers", 1, 2))));
        // Starting from pipe 4 with a barrier on valve 3, only valve 2 and pipes 2 and 4 are
        // reached.
        assertEquals("0=[2] 3=[2] 1=[2,4]", results(trace("TRACE___DOWNSTREAM", flags("edge_Flags", 1, 4), flags("junction_Barriers", 0, 3))));
    }

    @Test
    void stopsAtTheMaximumNumberOfFeatures() throws Exception {
        // A limit of two features keeps only valve 2, which counts once in each of the two valve
        // layers.
        JsonNode answer = trace("TRACE___DOWNSTREAM", flags("junction_Flags", 0, 2), "\"max_Features_Returned\":2");

        assertEquals("0=[2] 3=[2]", results(answer), answer.toString());
    }

    @Test
    void answersAnErrorForALayerOutsideNetworksAndForAnIncompleteRequest() throws Exception {
        // Layer 2 is outside any geometric network, and the error cause must say so.
        JsonNode error = trace("FIND___CONNECTED", flags("junction_Flags", 2, 1)).get("error");
        assertTrue(error.get("cause").asText().contains("not part of a geometric network"), error.toString());
        assertTrue(trace(null, flags("junction_Flags", 0, 1)).has("error"));
        assertTrue(trace("FIND___CONNECTED").has("error"));
        // A flag with an empty service name must also answer an error.
        assertTrue(trace("FIND___CONNECTED", flags("junction_Flags", 0, 1).replace("network/water", "")).has("error"));
    }
}
