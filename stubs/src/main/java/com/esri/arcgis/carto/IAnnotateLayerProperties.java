// Stand-in for the GIS host: how one class of a layer's features is labelled.
package com.esri.arcgis.carto;

public interface IAnnotateLayerProperties {

    /**
     * @return the scale beyond which no labels are drawn, 0 for none
     */
    double getAnnotationMinimumScale();

    void setAnnotationMinimumScale(double scale);

    double getAnnotationMaximumScale();

    void setAnnotationMaximumScale(double scale);
}
