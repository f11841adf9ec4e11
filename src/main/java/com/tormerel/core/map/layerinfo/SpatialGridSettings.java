package com.tormerel.core.map.layerinfo;

import java.util.List;

/**
 * The spatial index of a shape field
 */
public interface SpatialGridSettings {

    /**
     * @return the grid sizes by level
     */
    List<Double> getGridInfos();
}
