/*
 * Contract for asking whether a workspace can be used in a given context.
 */
package com.tormerel.data.sync;

import com.tormerel.handler.ISoeContext;

public interface WorkspaceAvailability {

    public abstract boolean isAvailable(ISoeContext context);

}
