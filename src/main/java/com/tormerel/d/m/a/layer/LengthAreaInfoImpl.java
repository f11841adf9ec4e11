package com.tormerel.d.m.a.layer;

import com.tormerel.core.map.layerinfo.LengthAreaInfo;

/**
 * Immutable holder for the length and area unit names plus an integer precision.
 */
final class LengthAreaInfoImpl implements LengthAreaInfo {

    private final String length;
    private final String area;
    private final int precision;

    LengthAreaInfoImpl(final String lengthUoMName, final String areaUoMName, final int precisionVal) {
        length = lengthUoMName;
        area = areaUoMName;
        precision = precisionVal;
    }

    @Override
    public final String getLength() {
        return length;
    }

    @Override
    public final String getArea() {
        return area;
    }

    @Override
    public final int getPrecision() {
        return precision;
    }

    /**
     * The precision is left out of the text.
     */
    @Override
    public final String toString() {
        return String.format("%s [length: %s, area: %s]", getClass().getSimpleName(), length, area);
    }

}
