// Stand-in for the GIS host: an edit template.
package com.esri.arcgis.carto;

public interface IEditTemplate {
}
