// Stand-in for the GIS host: the server object (a map service) that the extension runs in.
package com.esri.arcgis.server;

public interface IServerObject {
}
