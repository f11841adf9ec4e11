/*
 * One entry of a unique-value renderer: the joined field values, a label and a symbol.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Type_Unique_Value_Info {

    private String value;
    private String label;
    private Type_Symbol symbol;
}
