/*
 * Inline data bytes under the Zip64 type name, base64 in JSON.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

@Getter
public class Type_Data_Ref_Zip64 extends Type_Data_Ref {

    private byte[] data;
}
