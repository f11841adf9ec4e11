// Stand-in for the GIS host: a map service over one map document (none: an empty map) and an output directory.
package com.esri.arcgis.carto;

import com.esri.arcgis.server.IServerObject;

import java.io.File;

public class MapServer implements IServerObject, IMapServer, IMapServerInit, IMapServerDataAccess {

    private final String documentPath;
    private final String physicalOutputDirectory;

    public MapServer(String documentPath, String physicalOutputDirectory) {
        this.documentPath = documentPath;
        this.physicalOutputDirectory = physicalOutputDirectory.endsWith(File.separator)
                ? physicalOutputDirectory : physicalOutputDirectory + File.separator;
    }

    @Override
    public String getPhysicalOutputDirectory() {
        return physicalOutputDirectory;
    }
}
