// Stand-in for the GIS host: lists the predefined transformations.
package com.esri.arcgis.geometry;

import com.esri.arcgis.system.ISet;

public interface ISpatialReferenceFactory3 {

    ISet getPredefinedGeographicTransformations();
}
