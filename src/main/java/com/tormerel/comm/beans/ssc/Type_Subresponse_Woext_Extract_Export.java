/*
 * Subresponse carrying one output reference, set through its Lombok setter.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Setter;

@Setter
public class Type_Subresponse_Woext_Extract_Export extends Type_Subresponse_Ssc {

    private Type_Out_Reference out_Reference;
}
