package com.tormerel.unit.resolution;

/**
 * Output resolutions in dots per inch
 */
public enum Resolutions {

    LOW(96);

    private final double dpiValue;

    Resolutions(double dpiValue) {
        this.dpiValue = dpiValue;
    }

    /**
     * Dots per inch, e.g. 96 for LOW; divide by 25.4 for dots per millimetre.
     */
    public double getDpiValue() {
        return dpiValue;
    }
}
