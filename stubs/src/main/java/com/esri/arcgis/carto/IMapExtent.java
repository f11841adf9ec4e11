// Stand-in for the GIS host: a map area given by an extent.
package com.esri.arcgis.carto;

import com.esri.arcgis.geometry.IEnvelope;

public interface IMapExtent {

    void setExtent(IEnvelope extent);
}
