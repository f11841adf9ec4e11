/*
 * Subresponse with the protocol entries found and an error. The entry list has only a getter,
 * named getPROTOCOL_ENTRIES, and the error has only a setter.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Error;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

public class Type_Subresponse_Upload_Protocol_Query extends Type_Subresponse_Ssc {

    @Getter
    private final List<Type_Upload_Protocol_Entry> PROTOCOL_ENTRIES = new ArrayList<>();
    @Setter
    private Type_Error error;
}
