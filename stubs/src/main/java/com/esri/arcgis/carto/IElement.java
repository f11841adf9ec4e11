// Stand-in for the GIS host: a graphic element of a map.
package com.esri.arcgis.carto;

import com.esri.arcgis.geometry.IGeometry;

public interface IElement {

    void setGeometry(IGeometry geometry);
}
