// Stand-in for the GIS host: where a dynamic layer's data comes from.
package com.esri.arcgis.carto;

public interface IMapServerSourceDescription {
}
