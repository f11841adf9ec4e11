// Stand-in for the GIS host: a layer description of a layer not in the map service.
package com.esri.arcgis.carto;

public interface IDynamicLayerDescription {

    void setDrawingDescriptionByRef(ILayerDrawingDescription description);

    void setSource(IMapServerSourceDescription source);
}
