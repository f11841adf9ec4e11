/*
 * Export subrequest that adds a raster fragment and plain map options to its inherited export
 * options and transformations.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Map_Options;
import lombok.Getter;

@Getter
public class Type_Subrequest_Extract_Export_Raster extends Type_Subrequest_Ssc_Export {

    private Type_Map_Fragment_Raster map_Fragment_Raster;
    private Type_Map_Options mapOptions;
}
