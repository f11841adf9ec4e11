// Stand-in for the GIS host: the labelling engine of a map.
package com.esri.arcgis.carto;

import com.esri.arcgis.system.IUID;

public interface IAnnotateMap {

    String getName();

    /**
     * @return the id of the layer labelling properties this engine works with
     */
    IUID getFeatureLayerPropertiesID();
}
