/*
 * Builds a decimal format pattern from a host numeric format's separator flag and rounding value.
 */
package com.tormerel.converter;

import com.esri.arcgis.system.INumberFormat;
import com.esri.arcgis.system.INumericFormat;
import com.tormerel.comm.beans.ssc.Type_Field_Info_Syn;

/**
 * Gives a number format as a decimal pattern such as "#,##0.00"
 */
class NumberFormatConverter extends TypedConverter {

    NumberFormatConverter() {
        super(INumberFormat.class, Type_Field_Info_Syn.class);
    }

    public final Type_Field_Info_Syn toFieldInfo(INumberFormat format) {
        try {
            Type_Field_Info_Syn info = new Type_Field_Info_Syn();
            // A format that is not numeric fails this cast, and forwardError wraps the failure.
            INumericFormat numeric = (INumericFormat) format;
            // Rounding 3 without a separator gives "0.000", while a rounding of zero or below
            // gives no decimal part, just "0" or "#,##0".
            String decimals = numeric.getRoundingValue() > 0 ? "." + "0".repeat(numeric.getRoundingValue()) : "";
            info.setFormat((numeric.isUseSeparator() ? "#,##0" : "0") + decimals);
            return info;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }
}
