package com.tormerel.comm.beans.comm;

import lombok.Getter;
import lombok.Setter;

/**
 * A field value by the field's name
 */
@Getter
@Setter
public class Type_Kv {

    /**
     * Held as Object, so the value keeps whatever type it was given as.
     */
    private String key;
    private Object value;
}
