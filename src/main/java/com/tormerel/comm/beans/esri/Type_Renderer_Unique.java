package com.tormerel.comm.beans.esri;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * Symbols by the values of up to three fields, joined by the delimiter
 */
@Getter
@Setter
public class Type_Renderer_Unique extends Type_Renderer {

    private String field1;
    private String field2;
    private String field3;
    /**
     * Joins the field values into one key; e.g. with "," the values A and B match the value "A,B".
     */
    private String fieldDelimiter;
    /**
     * null: features of other values are not drawn
     */
    private Type_Symbol defaultSymbol;
    private String defaultLabel;
    private final List<Type_Unique_Value_Info> uniqueValueInfos = new ArrayList<>();
}
