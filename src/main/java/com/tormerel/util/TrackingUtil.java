package com.tormerel.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Reports errors to clients as JSON
 */
public final class TrackingUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * @return {"error":{"message":..., "cause":...}}, the cause only where the exception has one
     */
    public static String getJSONError(RuntimeException exception) {
        ObjectNode error = MAPPER.createObjectNode();
        // A null message is written as a JSON null.
        error.put("message", exception.getMessage());
        if (exception.getCause() != null) {
            // The cause's toString gives its class name and message, not a stack trace.
            error.put("cause", exception.getCause().toString());
        }
        return MAPPER.createObjectNode().set("error", error).toString();
    }
}
