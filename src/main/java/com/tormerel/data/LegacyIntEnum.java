/*
 * Two int mode constants; values() returns a copy, so the shared array stays unchanged.
 */
package com.tormerel.data;

public final class LegacyIntEnum {

    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    private static final int[] VALUES = new int[] { MODE_FIRST, MODE_SECOND };

    public static int[] values() {
        return VALUES.clone();
    }
}
