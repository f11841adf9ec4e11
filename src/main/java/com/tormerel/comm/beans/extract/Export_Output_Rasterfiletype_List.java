package com.tormerel.comm.beans.extract;

/**
 * File types of an extracted raster
 */
public enum Export_Output_Rasterfiletype_List {

    GEOTIFF,
    /**
     * Chosen through extractFormat of Type_Export_Options_Syn.
     */
    GEOTIFF___ZIP,
}
