package com.tormerel.comm.util;

import java.util.Collection;

public final class Objects {

    /**
     * @return true for null, an empty string and an empty collection
     */
    public static boolean isVoid(Object object) {
        // Strings and collections count as void only when empty, so a blank " " is not void. Any
        // other non-null object never is.
        if (object instanceof String) {
            return ((String) object).isEmpty();
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        return object == null;
    }
}
