package com.tormerel.comm.beans.ssc;

import lombok.Setter;

/**
 * A field of an editable layer: its default value, whether it takes null and whether it can be edited
 */
@Setter
public class Field_Info {

    /**
     * An Object, so it holds the default in whatever type it has.
     */
    private Object default_Value;
    private String field_Name;
    private boolean nullable;
    private boolean editable;
}
