/*
 * Write-only entry of the status listing: map document, name, layer count, spatial reference,
 * reference scale and access count.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Setter;

@Setter
public class Type_Map_Wrapper_Info {

    private Enum_Status_Info_Type type;
    private String map_Document;
    private String last_Modified;
    private String map_Name;
    private int layer_Count;
    private Type_Spatial_Reference_Syn map_Sr;
    private double reference_Scale;
    private int access_Count;
}
