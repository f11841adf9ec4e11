// Stand-in for the GIS host: the shape definition of a geometry field.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.geometry.ISpatialReference;

public interface IGeometryDef {

    int getGridCount();

    double getGridSize(int index);

    ISpatialReference getSpatialReference();
}
