// Stand-in for the GIS host: the joins of a layer.
package com.esri.arcgis.carto;

public interface IDisplayRelationshipClass {
}
