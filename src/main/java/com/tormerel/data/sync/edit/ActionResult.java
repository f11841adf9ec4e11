package com.tormerel.data.sync.edit;

/**
 * The outcome of one edit action: the error it failed with, null while it has not failed
 */
public final class ActionResult {

    private Throwable error;

    public Throwable getError() {
        return error;
    }

    /**
     * Package-private, so only the edit strategies record a failure.
     */
    void setError(Throwable error) {
        this.error = error;
    }
}
