package com.tormerel.comm.beans.esri;

/**
 * In the host's order of vertical text alignments
 */
public enum Enum_Vertical_Alignment {

    /**
     * Names go into JSON; positions follow the host's order.
     */
    TOP,
    MIDDLE,
    BASELINE,
    BOTTOM,
}
