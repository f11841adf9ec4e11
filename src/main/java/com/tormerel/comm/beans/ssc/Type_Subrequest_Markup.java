package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Map_Options;
import lombok.Getter;

/**
 * Markup drawn over the extent of the map options
 */
@Getter
public class Type_Subrequest_Markup extends Type_Subrequest_Ssc_Export {

    /**
     * Carries the symbols, geometries and labels; the export options come from the parent class.
     */
    private Type_Map_Fragment_Markup map_Fragment_Markup;
    private Type_Map_Options mapOptions;
}
