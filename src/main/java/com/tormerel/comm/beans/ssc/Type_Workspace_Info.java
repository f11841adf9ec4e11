package com.tormerel.comm.beans.ssc;

import lombok.Setter;

/**
 * The database connection of a workspace (without password)
 */
@Setter
public class Type_Workspace_Info {

    /**
     * All fields are set only; no getter in this class reads them back.
     */
    private Enum_Workspace_Type workspace_Type;
    private String connection;
    private String dynamic_Workspace_Id;
    private String name;
    private Enum_Status_Info_Type type;
    private String init_Error;
}
