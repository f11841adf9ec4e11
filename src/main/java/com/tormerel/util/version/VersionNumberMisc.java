package com.tormerel.util.version;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A version number of dot-separated parts, such as major.minor.patch.build
 */
public final class VersionNumberMisc {

    private final long[] parts;

    private VersionNumberMisc(long[] parts) {
        this.parts = parts;
    }

    /**
     * @throws NumberFormatException for a part that is not a number
     */
    public static VersionNumberMisc parse(String version) {
        // split drops trailing empty strings, so "1.2." parses as 1.2, while an empty inner part
        // such as "1..2" throws NumberFormatException.
        return new VersionNumberMisc(Arrays.stream(version.split("\\.")).mapToLong(Long::parseLong).toArray());
    }

    @Override
    public String toString() {
        return Arrays.stream(parts).mapToObj(String::valueOf).collect(Collectors.joining("."));
    }
}
