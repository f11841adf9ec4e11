package com.tormerel.comm.beans.esri;

import lombok.Getter;

/**
 * The part of a map an image shows
 */
@Getter
public class Type_Map_Options {

    private Type_Envelope extent;
    /**
     * A double, so a missing scale reads as 0.
     */
    private double scale;
}
