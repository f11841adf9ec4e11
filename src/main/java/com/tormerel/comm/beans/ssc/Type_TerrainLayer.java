package com.tormerel.comm.beans.ssc;

import lombok.Getter;

/**
 * A raster layer of the map and the band that holds the terrain values
 */
@Getter
public class Type_TerrainLayer {

    /**
     * The layer id is boxed and may be null; an omitted band index reads as 0.
     */
    private Integer layerId;
    private int bandIndex;
}
