package com.tormerel.text.transform.core;

import java.util.List;

/**
 * Transforms configured secrets with the key that the options choose. The key material is not
 * part of this code: the text is returned unchanged, with an error saying that no key is available.
 */
public final class TextTransformer {

    public static TransformResult apply(String text, TransformOptions options) {
        return new TransformResult(text, List.of("no key available for " + options));
    }

    /**
     * Gives the same result as apply: there is always one error naming the options, so hasErrors
     * is always true.
     */
    public static TransformResult process(String text, TransformOptions options) {
        return apply(text, options);
    }
}
