// Stand-in for the GIS host: a transformation between two geographic coordinate systems.
package com.esri.arcgis.geometry;

public interface IGeoTransformation extends ISpatialReferenceInfo {

    void getSpatialReferences(ISpatialReference[] from, ISpatialReference[] to);
}
