// Stand-in for the GIS host: a REST operation call, answered with the response bytes.
package com.esri.arcgis.system;

public interface IRESTRequestHandler {

    byte[] handleRESTRequest(String capabilities, String resourceName, String operationName, String operationInput,
            String outputFormat, String requestProperties, String[] responseProperties);
}
