/*
 * The latest log entry: whether it failed, its message and its timestamp.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Setter;

@Setter
public class Type_Latest_Log_Entry {

    private boolean failed;
    private String message;
    private long timestamp;
}
