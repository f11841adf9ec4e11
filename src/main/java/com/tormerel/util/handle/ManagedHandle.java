package com.tormerel.util.handle;

import java.io.Closeable;

/**
 * encapsulate a handle to an object: resolve with {@link #get()}<br/>
 * Note: for interop with scoped-handles (a.k.a. handles managed by the SOE context), we must always call
 * {@link #close()} (typically within a try-with-resources block)
 *
 */
public interface ManagedHandle extends Closeable {

    /**
     * True when the wrapped value is null.
     */
    boolean isNull();

    Object get();

}
