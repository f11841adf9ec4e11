/*
 * A text symbol: its text, font, colors, angle, x and y offsets, and alignments.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class Type_Symbol_Ts extends Type_Symbol {

    private String text;
    /**
     * A clone shares this font object and the colors list with its source.
     */
    private Type_Font font;
    private final List<Integer> colors = new ArrayList<>();
    private double angle;
    private double xoffset;
    private double yoffset;
    private Enum_Horizontal_Alignment horizontalAlignment;
    private Enum_Vertical_Alignment verticalAlignment;
}
