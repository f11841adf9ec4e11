package com.tormerel.util.handle.scoped;

import com.tormerel.handler.ISoeContext;

/**
 * all access to scoped handle factories must be made through here
 *
 */
public final class HandleFactory {

    /**
     * Returns a handle whose close releases the value immediately through the context.
     */
    public static ImmediateHandle wrapImmediate(Object value, ISoeContext context)
    {
        return new ImmediateHandle(value, context);
    }

    /**
     * Registers the value with the context for later release as soon as the handle is created.
     */
    public static DeferredHandle wrapDeferred(Object value, ISoeContext context)
    {
        return new DeferredHandle(value, context);
    }
}
