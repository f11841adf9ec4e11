/*
 * Subresponse carrying one href, set through its Lombok setter.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Setter;

@Setter
public class Type_Subresponse_Extract_Export_Download_Raster extends Type_Subresponse_Ssc {

    private String href;
}
