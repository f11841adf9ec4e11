package com.tormerel.comm.beans.esri;

import com.tormerel.comm.beans.ssc.Type_Data_Ref;
import lombok.Getter;
import lombok.Setter;

/**
 * A layer that is not in the map service: the layer file or upload that holds it, or the raster of a
 * registered workspace
 */
@Getter
@Setter
public class Type_Layer_Source_Data extends Type_Layer_Source {

    /**
     * data_Ref for a layer file or upload; dataSource for a workspace raster.
     */
    private Type_Data_Ref data_Ref;
    private Type_Data_Source_Raster dataSource;
}
