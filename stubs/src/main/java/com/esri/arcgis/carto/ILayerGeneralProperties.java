// Stand-in for the GIS host: the description of a layer.
package com.esri.arcgis.carto;

public interface ILayerGeneralProperties {

    String getLayerDescription();

    void setLayerDescription(String description);
}
