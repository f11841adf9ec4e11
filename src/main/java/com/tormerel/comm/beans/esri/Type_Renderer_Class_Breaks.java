package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * Classes of a field's values from minValue up to each class's maximum, in ascending order
 */
@Getter
@Setter
public class Type_Renderer_Class_Breaks extends Type_Renderer {

    private String field;
    private double minValue;
    /**
     * Ascending by classMaxValue; e.g. minValue 0 with maxima 10 and 50 gives classes 0 to 10 and
     * 10 to 50.
     */
    private final List<Type_Class_Break_Info> classBreakInfos = new ArrayList<>();
}
