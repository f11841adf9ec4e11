/*
 * Subresponse with the reference scale, the labelling engine, and the layer given as the bytes of
 * its layer file.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Setter;

@Setter
public class Type_Subresponse_Map_Serialize extends Type_Subresponse_Ssc {

    private double reference_Scale;
    private Type_Labelling_Engine labelling_Engine;
    private Type_Map_Fragment_Layer_Base64 map_Fragment;
}
