package com.tormerel.comm.beans.ssc;

/**
 * How the map layers of a serialized layer document are grouped
 */
public enum Enum_Hierarchy_Mode {

    /**
     * The layers as the map's table of contents nests them
     */
    HIERARCHICAL,
    /**
     * The layers side by side, in one group
     */
    FLATTENED,
}
