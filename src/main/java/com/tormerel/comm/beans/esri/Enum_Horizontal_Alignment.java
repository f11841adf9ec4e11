package com.tormerel.comm.beans.esri;

/**
 * In the host's order of horizontal text alignments
 */
public enum Enum_Horizontal_Alignment {

    /**
     * Names are the JSON values; positions are the host's values.
     */
    LEFT,
    CENTER,
    RIGHT,
}
