package com.tormerel.comm.beans.ssc;

import lombok.Getter;

/**
 * A layer as a layer file in the given data
 */
@Getter
public class Type_Map_Fragment_Layer_Transfer extends Type_Map_Fragment {

    /**
     * Names the data that holds the layer file; the bytes are not carried here.
     */
    private Type_Data_Ref layer_Data_Ref;
}
