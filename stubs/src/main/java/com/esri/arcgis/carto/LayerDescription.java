// Stand-in for the GIS host: how one layer of a map service is drawn; holds what is set.
package com.esri.arcgis.carto;

public class LayerDescription implements ILayerDescription, IDynamicMapTableDescription, IDynamicLayerDescription {

    private int id;
    private String definitionExpression = "";
    private IFeatureRenderer renderer;
    private Object source;
    private boolean visible = true;
    private ILayerDrawingDescription drawingDescription;

    @Override
    public int getID() {
        return id;
    }

    @Override
    public void setID(int id) {
        this.id = id;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setDrawingDescriptionByRef(ILayerDrawingDescription description) {
        drawingDescription = description;
    }

    @Override
    public void setSource(IMapServerSourceDescription source) {
        this.source = source;
    }

    @Override
    public String getDefinitionExpression() {
        return definitionExpression;
    }

    @Override
    public void setDefinitionExpression(String expression) {
        definitionExpression = expression;
    }

    @Override
    public void setRendererByRef(IFeatureRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public Object esri_getSource() {
        return source;
    }

    @Override
    public void setSourceByRef(Object source) {
        this.source = source;
    }
}
