package com.tormerel.comm.beans.esri;

import lombok.Setter;

/**
 * A raster of a registered workspace, named by its data source name
 */
@Setter
public class Type_Data_Source_Raster {

    private Enum_Data_Source type;
    private String workspaceId;
    private String dataSourceName;
}
