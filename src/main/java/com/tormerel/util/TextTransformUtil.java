/*
 * Wraps TextTransformer calls and returns only the resulting text, with optional logging of
 * errors.
 */
package com.tormerel.util;

import com.tormerel.text.transform.core.TransformError;
import com.tormerel.text.transform.core.TransformErrorCode;
import com.tormerel.text.transform.core.TransformOptions;
import com.tormerel.text.transform.core.TextTransformer;
import com.tormerel.text.transform.core.TransformResult;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;

/**
 * Convenience functions for {@link TextTransformer}
 */
public final class TextTransformUtil {

    public static String transformWithLog(ISoeContext ctx, String string, TransformOptions options) {
        TransformResult res = TextTransformer.apply(string, options);
        // The errors are logged as a single warning only when a context is given; with a null
        // context they are dropped, and the text is returned either way.
        if (ctx != null && res.hasErrors()) {
            TransformError err = new TransformError(TransformErrorCode.GENERIC_ERROR, res.getErrors());
            ctx.getLog().warn(ELogCategory.UTIL, err);
        }
        return res.getText();
    }

    /**
     * Calls TextTransformer.process rather than apply and never logs, whatever errors the result
     * holds.
     */
    public static String transform(String string, TransformOptions options){
        return TextTransformer.process(string, options).getText();
    }
}
