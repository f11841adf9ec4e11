/*
 * Subresponse carrying only an error, set through its Lombok setter.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Error;
import lombok.Setter;

@Setter
public class Type_Subresponse_Upload_Protocol_Link extends Type_Subresponse_Ssc {

    private Type_Error error;
}
