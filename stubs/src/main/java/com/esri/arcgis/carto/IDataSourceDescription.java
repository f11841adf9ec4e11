// Stand-in for the GIS host: data of a workspace registered with the map service.
package com.esri.arcgis.carto;

public interface IDataSourceDescription {

    void setWorkspaceID(String workspaceId);
}
