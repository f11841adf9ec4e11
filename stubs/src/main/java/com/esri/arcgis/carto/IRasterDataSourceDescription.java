// Stand-in for the GIS host: a raster of a workspace registered with the map service.
package com.esri.arcgis.carto;

public interface IRasterDataSourceDescription {

    void setRasterName(String name);
}
