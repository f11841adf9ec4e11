// Stand-in for the GIS host: how one layer of a map service is drawn.
package com.esri.arcgis.carto;

public interface ILayerDescription {

    int getID();

    void setID(int id);

    void setVisible(boolean visible);

    String getDefinitionExpression();

    void setDefinitionExpression(String expression);

    void setRendererByRef(IFeatureRenderer renderer);
}
