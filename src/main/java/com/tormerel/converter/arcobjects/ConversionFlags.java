package com.tormerel.converter.arcobjects;

/**
 * Flags handed to the converters: the geometry type of a layer's labels, the renderer filter mask
 */
public final class ConversionFlags {

    public static final int DEFAULT = 0;
    /**
     * The flags are powers of two so they combine with bitwise OR. For example, POINT | POLYGON is
     * 5.
     */
    public static final int POINT = 1;
    public static final int POLYLINE = 2;
    public static final int POLYGON = 4;

    private ConversionFlags() {
    }
}
