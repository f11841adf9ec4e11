package com.tormerel.util;

/**
 * Marks an exception as deliberately dropped
 */
public final class SoeSonarSootherUtil {

    /**
     * The argument is never read, so null is accepted too.
     */
    public static void forgetException(Throwable throwable) {
        // nothing to do: the caller answers the failure itself
    }
}
