// Stand-in for the GIS host: a map whose extent follows another map (its auto extent map).
package com.esri.arcgis.carto;

import com.esri.arcgis.geometry.IEnvelope;

public interface IMapAutoExtentOptions {

    IMap getAutoExtentMap();

    void setAutoExtentMapByRef(IMap map);

    void setAutoExtentBounds(IEnvelope bounds);

    void setAutoExtentType(int type);
}
