// Stand-in for the GIS host: the life cycle of a server object extension.
package com.esri.arcgis.server;

public interface IServerObjectExtension {

    void init(IServerObjectHelper helper);

    void shutdown();
}
