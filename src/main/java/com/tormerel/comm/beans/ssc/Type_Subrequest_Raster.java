/*
 * Export subrequest adding a raster fragment and map options with rotation, resolution and centre.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

@Getter
public class Type_Subrequest_Raster extends Type_Subrequest_Ssc_Export {

    private Type_Map_Fragment_Raster map_Fragment_Raster;
    private Type_Map_Options_Syn mapOptions;
}
