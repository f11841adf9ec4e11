/*
 * Checked exception whose message joins the code and each error, e.g. "GENERIC_ERROR: a; b".
 */
package com.tormerel.text.transform.core;

import java.util.List;

/**
 * The errors of one transform
 */
public final class TransformError extends Exception {

    public TransformError(TransformErrorCode code, List<String> errors) {
        super(code + ": " + String.join("; ", errors));
    }
}
