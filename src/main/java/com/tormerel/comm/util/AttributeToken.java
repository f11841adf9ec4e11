package com.tormerel.comm.util;

public final class AttributeToken {

    /**
     * @return the regular expression matching [name]
     */
    public static String toToken(IAttributeToken token) {
        // The brackets are escaped so they match literally; the name id gives \[id\], which
        // matches the text [id].
        return String.format("\\[%s\\]", token.getName());
    }
}
