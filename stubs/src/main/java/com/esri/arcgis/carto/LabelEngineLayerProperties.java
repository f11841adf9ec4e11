// Stand-in for the GIS host: how one class of a layer's features is labelled.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.ITextSymbol;

import java.io.Serializable;

public class LabelEngineLayerProperties implements IAnnotateLayerProperties, ILabelEngineLayerProperties, Serializable {

    private String expression;
    private ITextSymbol symbol;
    private double minimumScale;
    private double maximumScale;

    @Override
    public String getExpression() {
        return expression;
    }

    @Override
    public void setExpression(String expression) {
        this.expression = expression;
    }

    @Override
    public ITextSymbol getSymbol() {
        return symbol;
    }

    @Override
    public void setSymbolByRef(ITextSymbol symbol) {
        this.symbol = symbol;
    }

    @Override
    public double getAnnotationMinimumScale() {
        return minimumScale;
    }

    @Override
    public void setAnnotationMinimumScale(double scale) {
        minimumScale = scale;
    }

    @Override
    public double getAnnotationMaximumScale() {
        return maximumScale;
    }

    @Override
    public void setAnnotationMaximumScale(double scale) {
        maximumScale = scale;
    }
}
