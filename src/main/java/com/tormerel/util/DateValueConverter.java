package com.tormerel.util;

import java.util.Date;

/**
 * Dates as the host stores them in numbers: days since 1899-12-30 (UTC), the fraction being the time of day
 */
public final class DateValueConverter {

    /**
     * The days from 1899-12-30 to 1970-01-01. For example, 25569.5 gives 1970-01-01 12:00 UTC.
     */
    private static final double DAYS_TO_1970 = 25569;
    private static final double MILLIS_A_DAY = 86400000;

    public static Object fromDouble(double days) {
        return new Date(Math.round((days - DAYS_TO_1970) * MILLIS_A_DAY));
    }
}
