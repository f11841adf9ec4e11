// Stand-in for the GIS host: label placement properties.
package com.esri.arcgis.carto;

public interface IOverposterProperties {
}
