package com.tormerel.geom;

/**
 * The optional axes of a coordinate
 */
public enum EAxis {

    /**
     * X and Y are not listed; they are read through their own getters.
     */
    Z,
    M,
}
