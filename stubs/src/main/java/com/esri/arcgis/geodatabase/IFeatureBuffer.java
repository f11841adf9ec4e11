// Stand-in for the GIS host: the values and shape of a new feature.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.geometry.IGeometry;

public interface IFeatureBuffer extends IRowBuffer {

    IGeometry getShape();

    void setShapeByRef(IGeometry shape);
}
