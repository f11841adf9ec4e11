package com.tormerel.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts service names from physical directory names
 */
public final class ServiceNameExtractor {

    private static final Pattern MAP_SERVER_PATTERN = Pattern.compile(".*arcgisinput\\\\(.*?)\\.MapServer.*?");

    /**
     * Turns backslashes into slashes, e.g. ...\arcgisinput\Folder\Roads.MapServer\x gives
     * Folder/Roads; a path without that segment returns null.
     */
    public static String extractServiceName(String input) {
        Matcher matcher = MAP_SERVER_PATTERN.matcher(input);
        if (matcher.find()) {
            String s = matcher.group(1);
            return s.replace("\\", "/");
        }
        return null;
    }

}
