/*
 * Cleanup of a data share; a share_Path field in the JSON selects it.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

@Getter
public class Type_Cleanup_Data_Share extends Type_Cleanup {

    private String share_Path;
}
