package com.tormerel.comm.beans.ssc;

import lombok.Getter;

/**
 * Another map service of the same server, by its name (folder/service) and map
 */
@Getter
public class Type_Service_Info_Remote {

    /**
     * Folder and service together, as folder/service; map_Name picks the map within it.
     */
    private String service_Name;
    private String map_Name;
}
