/*
 * Subresponse carrying the assembled map document reference with its data frames.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Setter;

@Setter
public class Type_Subresponse_Map_Assemble extends Type_Subresponse_Ssc {

    private Type_Map_Reference map_Reference;
}
