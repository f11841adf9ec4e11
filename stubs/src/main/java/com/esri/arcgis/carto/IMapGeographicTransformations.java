// Stand-in for the GIS host: the geographic transformations a map projects with.
package com.esri.arcgis.carto;

import com.esri.arcgis.geometry.IGeoTransformationOperationSet;

public interface IMapGeographicTransformations {

    IGeoTransformationOperationSet getGeographicTransformations();
}
