// Stand-in for the GIS host: how a raster catalog layer is drawn.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.ISymbol;

public interface IRasterCatalogDisplayProps {

    void setSymbolByRef(ISymbol symbol);

    void setTransitionScale(double scale);

    void setDisplayRasters(int count);

    void setDrawRastersOnly(boolean only);

    void setUseScale(boolean use);
}
