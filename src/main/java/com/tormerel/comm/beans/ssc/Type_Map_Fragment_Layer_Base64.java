package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

/**
 * A layer as the bytes of its layer file (base64 in JSON)
 */
@Getter
@Setter
public class Type_Map_Fragment_Layer_Base64 extends Type_Map_Fragment {

    /**
     * The layer file's full content travels inline; the JSON carries it base64-encoded.
     */
    private byte[] layer_Document;
}
