// Stand-in for the GIS host: a number format with decimal places and a thousands separator.
package com.esri.arcgis.system;

import java.io.Serializable;

public class NumericFormat implements INumberFormat, INumericFormat, Serializable {

    private int roundingValue;
    private boolean useSeparator;

    @Override
    public int getRoundingValue() {
        return roundingValue;
    }

    public void setRoundingValue(int roundingValue) {
        this.roundingValue = roundingValue;
    }

    @Override
    public boolean isUseSeparator() {
        return useSeparator;
    }

    public void setUseSeparator(boolean useSeparator) {
        this.useSeparator = useSeparator;
    }
}
