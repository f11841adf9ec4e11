/*
 * Names who asks (user, group and project) and carries the user management connection settings, an
 * SSO flag and the configuration path.
 */
package com.tormerel.comm.beans.extract;

import lombok.Setter;

/**
 * Asks for the extract profiles of a configuration
 */
@Setter
public class GET_EXTRACT_PROFILES {

    private String user;
    private String group;
    private String projectid;
    private String um_Driver;
    private String um_Hostname;
    private String um_Base_Dn;
    private String um_Username;
    private String um_Password;
    private Boolean use_Sso;
    private String configuration_Path;
}
