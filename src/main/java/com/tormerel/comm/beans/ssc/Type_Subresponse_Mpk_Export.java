/*
 * Geoprocessing subresponse that adds the output reference to the inherited message lists.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Setter;

@Setter
public class Type_Subresponse_Mpk_Export extends Type_Subresponse_Ssc_Gp {

    private Type_Out_Reference out_Reference;
}
