/*
 * Enumerates the report attributes, each carrying the name returned by getName, and replaces every
 * occurrence of an attribute's token in a source string with a given value.
 */
package com.tormerel.comm.util;

import java.util.regex.Matcher;

public enum ReportAttribute implements IAttributeToken {

    SERVICE_NAME("service_name"),
    MAP_NAME("map_name"),
    LAYOUT_PATH("layout_path"),
    REPORT_PATH("report_path"),;

    private final String value;

    private ReportAttribute(String value) {
        this.value = value;
    }

    @Override
    public final String getName() {
        return value;
    }

    /**
     * The token from AttributeToken.toToken is used as a regular-expression pattern by replaceAll,
     * so any regex metacharacters in it act as regex syntax.
     */
    @Override
    public final String replace(String replacement, String source) {
        // the replacement is inserted literally, e.g. paths containing backslashes; null removes the token
        return source.replaceAll(AttributeToken.toToken(this), replacement == null ? "" : Matcher.quoteReplacement(replacement));
    }
}
