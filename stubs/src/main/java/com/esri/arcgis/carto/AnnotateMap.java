// Stand-in for the GIS host: the labelling engine of a map.
package com.esri.arcgis.carto;

import com.esri.arcgis.system.IUID;

import java.io.Serializable;
import java.util.UUID;

public class AnnotateMap implements IAnnotateMap, Serializable {

    private final String name;
    private final String propertiesId;

    public AnnotateMap(String name, String propertiesId) {
        this.name = name;
        this.propertiesId = propertiesId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IUID getFeatureLayerPropertiesID() {
        return () -> propertiesId;
    }
}
