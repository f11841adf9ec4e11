package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * What was read from a text of coordinates: the lines read, the points found and the lines that
 * hold no point
 */
@Setter
public class Type_Txt_Report {

    /**
     * lines counts every line read and points the points found; errors holds each line that gave
     * no point.
     */
    private int lines;
    private int points;
    @Getter
    private final List<Type_Txt_Line_Error> errors = new ArrayList<>();
}
