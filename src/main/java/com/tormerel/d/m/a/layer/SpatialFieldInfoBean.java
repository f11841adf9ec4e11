/*
 * A field bean that also reports the grid sizes of its spatial index.
 */
package com.tormerel.d.m.a.layer;

import com.tormerel.core.map.layerinfo.SpatialGridSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A shape field with the grid sizes of its spatial index
 */
final class SpatialFieldInfoBean extends FieldInfoBean implements SpatialGridSettings {

    private final List<Double> gridSizes;

    SpatialFieldInfoBean(final String fieldName, final boolean fieldVisible, final String fieldFormat,
                    final int fieldPrecision, final int fieldScale, final Map<Integer, Double> gridSizes) {
        super(fieldName, fieldVisible, fieldFormat, fieldPrecision, fieldScale);
        // Copies the map's values in its iteration order and drops the level keys; a TreeMap
        // {1=10.0, 0=5.0} gives [5.0, 10.0].
        this.gridSizes = new ArrayList<>(gridSizes.values());
    }

    @Override
    public final List<Double> getGridInfos() {
        return gridSizes;
    }
}
