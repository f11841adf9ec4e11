package com.tormerel.map.layer;

/**
 * How composite layers are copied
 */
public enum CloneMode {

    /**
     * This is the only constant, so every copy uses this mode.
     */
    USE_OBJECT_COPY_FOR_CLONE,
}
