/*
 * Whether a cleanup failed, its report and its latest log entry.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Setter;

@Setter
public class Type_Cleanup_Status {

    private boolean failed;
    private String report;
    private Type_Latest_Log_Entry latest_Log_Entry;
}
