// Stand-in for the GIS host: hands the server object to the extension.
package com.esri.arcgis.server;

public interface IServerObjectHelper {

    IServerObject getServerObject();
}
