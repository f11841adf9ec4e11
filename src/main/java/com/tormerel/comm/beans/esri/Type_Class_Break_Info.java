/*
 * One class of a class-breaks renderer: its upper value, label and symbol.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Type_Class_Break_Info {

    private double classMaxValue;
    private String label;
    private Type_Symbol symbol;
}
