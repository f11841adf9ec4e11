package com.tormerel.comm.util;

/**
 * A named token in a text, written as [name]
 */
public interface IAttributeToken {

    /**
     * The name without brackets; in the text the token is written [name].
     */
    String getName();

    /**
     * @return the source with each token replaced
     */
    String replace(String replacement, String source);
}
