package com.tormerel.comm.beans.ssc;

import lombok.Getter;

/**
 * An upload, the layer files whose styles may be given to its layers, and the reference of the
 * application it is protocolled for (none: not protocolled)
 */
@Getter
public class Type_Subrequest_Upload extends Type_Subrequest_Ssc {

    /**
     * The file, its format and its spatial reference all sit inside this fragment.
     */
    private Type_Map_Fragment_Upload map_Fragment_Upload;
    private Type_Style_Refs style_Refs;
    private String application_Ref;
}
