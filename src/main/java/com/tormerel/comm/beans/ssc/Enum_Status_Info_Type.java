/*
 * What a status entry is about; Type_Cleanup_Info keeps one as its type.
 */
package com.tormerel.comm.beans.ssc;

public enum Enum_Status_Info_Type {

    MAP___WRAPPER,
    WORKSPACE___UPLOAD,
    CLEANUP,
}
