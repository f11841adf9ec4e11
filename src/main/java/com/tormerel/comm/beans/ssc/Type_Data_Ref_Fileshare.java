package com.tormerel.comm.beans.ssc;

import lombok.Getter;

/**
 * Data on a file share; data is its path
 */
@Getter
public class Type_Data_Ref_Fileshare extends Type_Data_Ref {

    /**
     * A path as text, unlike the inline bytes of File64.
     */
    private String data;
}
