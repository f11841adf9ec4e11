/*
 * A fill symbol: its fill style, color values and an outline.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class Type_Symbol_Sfs extends Type_Symbol {

    private Enum_Sfs_Style style;
    /**
     * A clone shares this list with its source, since Type_Symbol.clone copies only the reference.
     */
    private final List<Integer> colors = new ArrayList<>();
    /**
     * a line symbol, null for none
     */
    private Type_Symbol outline;
}
