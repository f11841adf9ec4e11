// Stand-in for the GIS host: a map: layers, spatial reference and reference scale.
package com.esri.arcgis.carto;

import com.esri.arcgis.geometry.ISpatialReference;

public interface IMap {

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    ISpatialReference getSpatialReference();

    void setSpatialReferenceLocked(boolean locked);

    void setSpatialReferenceByRef(ISpatialReference spatialReference);

    IAnnotateMap getAnnotationEngine();

    double getReferenceScale();

    void setReferenceScale(double scale);

    int getLayerCount();

    ILayer getLayer(int index);

    void addLayer(ILayer layer);
}
