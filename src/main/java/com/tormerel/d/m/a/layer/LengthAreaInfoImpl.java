package com.tormerel.d.m.a.layer;

import com.tormerel.core.map.layerinfo.LengthAreaInfo;

/**
 * Immutable holder for the length and area field names plus the shape type.
 */
final class LengthAreaInfoImpl implements LengthAreaInfo {

    private final String length;
    private final String area;
    private final int shapeType;

    LengthAreaInfoImpl(final String lengthFieldName, final String areaFieldName, final int shapeTypeVal) {
        length = lengthFieldName;
        area = areaFieldName;
        shapeType = shapeTypeVal;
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
    public final int getShapeType() {
        return shapeType;
    }

    /**
     * The shape type is left out of the text.
     */
    @Override
    public final String toString() {
        return String.format("%s [length: %s, area: %s]", getClass().getSimpleName(), length, area);
    }

}
