package com.tormerel.comm.beans.ssc;

import lombok.Setter;

/**
 * An error of the extract service, handed on to the client
 */
@Setter
public class Type_Error_Woext {

    private String error_Id;
    private String errormsg;
    /**
     * INFO, the only Enum_Error_Woext_Level, or null.
     */
    private Enum_Error_Woext_Level level;
}
