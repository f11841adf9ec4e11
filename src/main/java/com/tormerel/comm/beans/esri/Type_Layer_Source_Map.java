package com.tormerel.comm.beans.esri;

import lombok.Getter;

/**
 * A layer of the map service, by its id
 */
@Getter
public class Type_Layer_Source_Map extends Type_Layer_Source {

    /**
     * An int, so a missing id reads as 0, not null.
     */
    private int mapLayerId;
}
