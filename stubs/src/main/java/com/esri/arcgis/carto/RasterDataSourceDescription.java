// Stand-in for the GIS host: a raster of a workspace registered with the map service; holds what is set.
package com.esri.arcgis.carto;

public class RasterDataSourceDescription implements IRasterDataSourceDescription, IDataSourceDescription, IMapServerSourceDescription {

    private String workspaceId;
    private String rasterName;

    @Override
    public void setWorkspaceID(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    @Override
    public void setRasterName(String name) {
        rasterName = name;
    }
}
