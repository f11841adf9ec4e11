/*
 * Export subresponse that adds nothing to the inherited export response field.
 */
package com.tormerel.comm.beans.ssc;

public class Type_Subresponse_Extract_Export_Raster extends Type_Subresponse_Ssc_Export {
}
