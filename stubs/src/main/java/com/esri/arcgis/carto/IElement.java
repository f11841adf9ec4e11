// Stand-in for the GIS host: a graphic element placed at a geometry.
package com.esri.arcgis.carto;

import com.esri.arcgis.geometry.IGeometry;

public interface IElement {

    IGeometry getGeometry();

    void setGeometry(IGeometry geometry);
}
