// Stand-in for the GIS host: the page of a map document.
package com.esri.arcgis.carto;

public interface IPageLayout {
}
