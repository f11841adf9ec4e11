// Stand-in for the GIS host: a coordinate system.
package com.esri.arcgis.geometry;

public interface ISpatialReference extends ISpatialReferenceInfo {
}
