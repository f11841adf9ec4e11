// Stand-in for the GIS host: draws the features of a layer.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IDisplay;
import com.esri.arcgis.geodatabase.IFeatureClass;

public interface IFeatureRenderer {

    /**
     * @return whether the feature class has the fields the renderer reads
     */
    boolean canRender(IFeatureClass featureClass, IDisplay display);
}
