// Stand-in for the GIS host: creates transformations.
package com.esri.arcgis.geometry;

public interface ISpatialReferenceFactory2 {

    ISpatialReferenceInfo createGeoTransformation(int wkid);
}
