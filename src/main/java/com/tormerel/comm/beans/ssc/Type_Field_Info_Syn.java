/*
 * A field's name with its format, precision and scale.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Type_Field_Info_Syn {

    private String name;
    private String format;
    private int precision;
    private int scale;
}
