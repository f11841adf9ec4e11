/*
 * Wraps an object so that closing the handle passes it to the context for immediate release;
 * nothing is registered when the handle is created.
 */
package com.tormerel.util.handle.scoped;

import com.tormerel.handler.ISoeContext;
import com.tormerel.util.handle.ManagedHandle;

/**
 * handles that are released immediately through the context when closed
 *
 */
public final class ImmediateHandle implements ManagedHandle {

    private final Object value;
    private final ISoeContext context;

    /**
     * Package-private, so instances come from HandleFactory.wrapImmediate.
     */
    ImmediateHandle(Object value, ISoeContext context)
    {
        this.value = value;
        this.context = context;
    }

    @Override
    public final void close()
    {
        // The value is passed on each close call, even when it is null.
        this.context.releaseImmediately(this.value);
    }

    @Override
    public final boolean isNull()
    {
        return this.value == null;
    }

    @Override
    public final Object get()
    {
        return this.value;
    }
}
