package com.tormerel.comm.beans.esri;

import com.tormerel.comm.beans.ssc.Type_Data_Ref;
import lombok.Getter;

/**
 * A layer that is not in the map service: the layer file that holds it
 */
@Getter
public class Type_Layer_Source_Data extends Type_Layer_Source {

    private Type_Data_Ref data_Ref;
}
