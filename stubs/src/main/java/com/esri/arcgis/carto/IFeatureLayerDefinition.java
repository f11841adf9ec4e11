// Stand-in for the GIS host: the definition query of a feature layer.
package com.esri.arcgis.carto;

public interface IFeatureLayerDefinition {

    String getDefinitionExpression();

    void setDefinitionExpression(String expression);
}
