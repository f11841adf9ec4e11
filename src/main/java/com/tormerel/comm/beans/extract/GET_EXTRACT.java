package com.tormerel.comm.beans.extract;

import lombok.Setter;

/**
 * Asks for an extract: the client names the map document and coordinate systems, the user
 * management and path settings are added from the service's properties
 */
public class GET_EXTRACT {

    /**
     * No setters: these three come from the client; every field after them is set from the
     * service's properties.
     */
    private String mxd_Path;
    /**
     * EPSG codes, boxed so that an unset code stays null.
     */
    private Integer input_Crs_Epsg;
    private Integer output_Crs_Epsg;
    @Setter
    private String um_Driver;
    @Setter
    private String um_Hostname;
    @Setter
    private String um_Base_Dn;
    @Setter
    private String um_Username;
    @Setter
    private String um_Password;
    @Setter
    private String configuration_Path;
    @Setter
    private String data_Fetch_Path;
    @Setter
    private String archive_Path;
    @Setter
    private String export_Path;
    /**
     * Boxed like the rest, so an unset limit stays null rather than 0.
     */
    @Setter
    private Long max_Area;
    @Setter
    private Integer cleanup_Intervall;
    @Setter
    private Boolean advanced_Debug;
    @Setter
    private Boolean use_Sso;
}
