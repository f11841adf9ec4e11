/*
 * A marker symbol: its marker style, size and color values.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class Type_Symbol_Sms extends Type_Symbol {

    private Enum_Sms_Style style;
    private double size;
    /**
     * A clone shares this list with its source.
     */
    private final List<Integer> colors = new ArrayList<>();
}
