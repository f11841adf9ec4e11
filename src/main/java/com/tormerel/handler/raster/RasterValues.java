package com.tormerel.handler.raster;

/**
 * Rules for raster values
 */
public final class RasterValues {

    private RasterValues() {
    }

    /**
     * @param maxSlope the largest valid value, null for no limit
     * @return false for NaN, infinite values and values above maxSlope
     */
    public static boolean isValid(double value, Double maxSlope) {
        // NaN fails both tests; a value equal to maxSlope is still valid.
        return Double.isFinite(value) && (maxSlope == null || value <= maxSlope);
    }
}
