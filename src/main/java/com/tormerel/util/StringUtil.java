/*
 * String helpers: random UUID strings, String.format messages, and a blank test that treats null
 * as blank.
 */
package com.tormerel.util;

import java.util.UUID;

public final class StringUtil {

    public static String createUID() {
        return UUID.randomUUID().toString();
    }

    public static String getMessage(String format, Object... args) {
        return String.format(format, args);
    }

    public static boolean isBlank(String string) {
        return string == null || string.isBlank();
    }
}
