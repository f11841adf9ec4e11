// Stand-in for the GIS host: what a network element belongs to.
package com.esri.arcgis.networkanalysis;

import com.esri.arcgis.geodatabase.IFeature;

public interface IEIDInfo {

    /**
     * @return the feature of the element, null unless features are returned
     */
    IFeature getFeature();
}
