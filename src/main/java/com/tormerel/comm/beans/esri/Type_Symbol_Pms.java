/*
 * A symbol drawn from image bytes, which are base64 in JSON, at a size.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Type_Symbol_Pms extends Type_Symbol {

    private String contentType;
    private byte[] imageData;
    private double size;
}
