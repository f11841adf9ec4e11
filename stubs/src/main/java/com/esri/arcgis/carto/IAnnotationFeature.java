// Stand-in for the GIS host: a feature of an annotation class, shaped by its element.
package com.esri.arcgis.carto;

public interface IAnnotationFeature {

    void setAnnotation(IElement element);
}
