package com.tormerel.comm.beans.ssc;

import lombok.Getter;

/**
 * A layer of a map service of this server, by service name (folder/service), map and layer id; user
 * and password, when given, replace those of the layer's database connection
 */
@Getter
public class Type_Layer_Info_Remote {

    private String service_Name;
    private String map_Name;
    /**
     * Boxed, so a missing id stays null instead of 0.
     */
    private Integer layerId;
    private String username;
    private String pwd;
}
