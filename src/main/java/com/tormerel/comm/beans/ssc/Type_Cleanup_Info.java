package com.tormerel.comm.beans.ssc;

import lombok.Setter;

/**
 * A scheduled cleanup and how its last run went
 */
@Setter
public class Type_Cleanup_Info {

    /**
     * Which job this is: map wrapper, workspace upload or cleanup.
     */
    private Enum_Status_Info_Type type;
    private String schedule;
    private Type_Latest_Log_Entry latest_Log_Entry;
}
