/*
 * The font family and size of a text symbol.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Type_Font {

    private String family;
    private double size;
}
