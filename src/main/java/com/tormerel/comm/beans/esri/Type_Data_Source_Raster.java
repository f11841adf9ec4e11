package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

/**
 * A raster of a registered workspace, named by its data source name
 */
@Setter
public class Type_Data_Source_Raster {

    private Enum_Data_Source type;
    @Getter
    private String workspaceId;
    @Getter
    private String dataSourceName;
}
