// Stand-in for the GIS host: creates transformations.
package com.esri.arcgis.geometry;

public interface ISpatialReferenceFactory2 {

    ISpatialReferenceInfo createGeoTransformation(int wkid);

    /**
     * @return the transformations projections use by default, one set shared by all
     */
    IGeoTransformationOperationSet getGeoTransformationDefaults();
}
