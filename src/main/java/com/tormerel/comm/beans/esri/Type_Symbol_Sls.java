/*
 * A line symbol: its line style, width and color values.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class Type_Symbol_Sls extends Type_Symbol {

    private Enum_Sls_Style style;
    private double width;
    /**
     * A clone shares this list with its source.
     */
    private final List<Integer> colors = new ArrayList<>();
}
