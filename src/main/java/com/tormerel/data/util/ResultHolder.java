package com.tormerel.data.util;

/**
 * Receives a value that a host call hands back through an out parameter
 */
public final class ResultHolder {

    /**
     * A one-element array for the host call to fill; its value is null until set.
     */
    private final Object[] value = new Object[1];

    /**
     * @return the array whose first element the host sets
     */
    public Object[] asOutParam() {
        return value;
    }

    public Object getValue() {
        return value[0];
    }
}
