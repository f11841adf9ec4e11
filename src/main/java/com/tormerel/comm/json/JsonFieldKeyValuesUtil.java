package com.tormerel.comm.json;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Field values as they travel in JSON key-value pairs: strings, numbers, booleans and null; dates as
 * milliseconds since 1970
 */
public final class JsonFieldKeyValuesUtil {

    /**
     * @return the value of a pair: a whole number as Integer (Long when it is larger), any other number
     *         as Double, anything else as it is
     */
    public static Object parseValue(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof BigInteger) {
            long number = ((Number) value).longValue();
            // Narrowing and comparing shows whether the value fits an int: 5 stays an Integer,
            // while 3000000000 becomes a Long.
            if (number == (int) number) {
                return (int) number;
            }
            return number;
        }
        // Floats widen to Double, so callers see a single floating-point type.
        if (value instanceof Float || value instanceof Double || value instanceof BigDecimal) {
            return ((Number) value).doubleValue();
        }
        // Strings, booleans, null and every other type pass through unchanged.
        return value;
    }

    /**
     * @return the value for a pair: a date as its milliseconds, anything else as it is
     */
    public static Object valueOf(Object value) {
        return value instanceof Date ? ((Date) value).getTime() : value;
    }
}
