// Stand-in for the GIS host: sets the shape definition of a new geometry field.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.geometry.ISpatialReference;

public interface IGeometryDefEdit {

    void setGeometryType(int geometryType);

    void setSpatialReferenceByRef(ISpatialReference spatialReference);
}
