// Stand-in for the GIS host: how one class of a layer's features is labelled.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.ITextSymbol;

public interface IAnnotateLayerProperties {

    String getExpression();

    void setExpression(String expression);

    ITextSymbol getSymbol();

    void setSymbol(ITextSymbol symbol);

    /**
     * @return the scale beyond which no labels are drawn, 0 for none
     */
    double getAnnotationMinimumScale();

    void setAnnotationMinimumScale(double scale);

    double getAnnotationMaximumScale();

    void setAnnotationMaximumScale(double scale);
}
