// Stand-in for the GIS host: a failed host call; unchecked, as the project calls the host without handlers.
package com.esri.arcgis.interop;

public class AutomationException extends RuntimeException {

    public AutomationException(String message) {
        super(message);
    }
}
