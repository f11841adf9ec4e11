package com.tormerel.util.handle.scoped;

import com.tormerel.handler.ISoeContext;
import com.tormerel.util.handle.ManagedHandle;

/**
 * handles that are registered with the context on creation and released later by the context
 *
 */
public final class DeferredHandle implements ManagedHandle {

    private final Object value;

    /**
     * Registration happens in the constructor, so the context owns release even if close is never
     * called.
     */
    DeferredHandle(Object value, ISoeContext context)
    {
        this.value = value;
        context.releaseLater(this.value);
    }

    /**
     * Closing does nothing, so the value stays valid after close until the context releases it.
     */
    @Override
    public final void close()
    {
        //noop - will be released later by the context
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
