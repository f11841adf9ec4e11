package com.tormerel.comm.beans.feat;

import com.tormerel.comm.beans.esri.Type_Error;
import lombok.Setter;

/**
 * The outcome of the edit of one feature
 */
@Setter
public class Type_Edit_Result {

    private boolean success;
    /**
     * Boxed, so it can stay null; error holds the Type_Error.
     */
    private Integer objectId;
    private Type_Error error;
}
