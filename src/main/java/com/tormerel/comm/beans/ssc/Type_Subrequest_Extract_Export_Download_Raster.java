/*
 * Subrequest pairing export options with a raster fragment, which holds the data reference and
 * image format.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

@Getter
public class Type_Subrequest_Extract_Export_Download_Raster extends Type_Subrequest_Ssc {

    private Type_Export_Options_Syn exportOptions;
    private Type_Map_Fragment_Raster map_Fragment_Raster;
}
