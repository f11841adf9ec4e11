/*
 * Export subresponse that adds nothing to the inherited export response field.
 */
package com.tormerel.comm.beans.ssc;

public class Type_Subresponse_Markup extends Type_Subresponse_Ssc_Export {
}
