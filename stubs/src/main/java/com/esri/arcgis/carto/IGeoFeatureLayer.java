// Stand-in for the GIS host: a feature layer with its renderer and labels.
package com.esri.arcgis.carto;

import com.esri.arcgis.geodatabase.IFeatureClass;

public interface IGeoFeatureLayer extends IFeatureLayer {

    IFeatureClass getDisplayFeatureClass();

    boolean isScaleSymbols();

    void setScaleSymbols(boolean scale);

    boolean isDisplayAnnotation();

    void setDisplayAnnotation(boolean display);

    IAnnotateLayerPropertiesCollection getAnnotationProperties();

    void setAnnotationProperties(IAnnotateLayerPropertiesCollection properties);

    IFeatureRenderer getRenderer();

    void setRendererByRef(IFeatureRenderer renderer);
}
