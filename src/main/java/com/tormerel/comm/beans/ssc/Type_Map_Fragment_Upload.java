package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import lombok.Getter;

/**
 * An uploaded file, the kind of it and the spatial reference its coordinates are in (null: its own)
 */
@Getter
public class Type_Map_Fragment_Upload {

    private Enum_Upload_Format uploadFormat;
    private Type_Spatial_Reference upload_Sr;
    /**
     * The uploaded file itself; the format and spatial reference above describe it.
     */
    private Type_Data_Ref data_Ref;
}
