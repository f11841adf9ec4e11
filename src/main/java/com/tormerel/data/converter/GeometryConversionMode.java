package com.tormerel.data.converter;

/**
 * How a geometry bean is converted to a host geometry
 */
public final class GeometryConversionMode {

    /**
     * the whole geometry is built
     */
    public static final int STANDARD = 0;
}
