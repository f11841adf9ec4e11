// Stand-in for the GIS host: a stored row of a feature class.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.geometry.IGeometry;

public interface IFeature extends IRow {

    IGeometry getShape();

    void setShapeByRef(IGeometry shape);

    /**
     * @return the feature class
     */
    Object esri_getClass();
}
