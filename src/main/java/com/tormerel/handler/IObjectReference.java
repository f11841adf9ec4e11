package com.tormerel.handler;

/**
 * Holds a host object that is kept beyond one request
 */
public interface IObjectReference {

    Object get();

    /**
     * Returns a new reference; the one in SscSoe holds a deep copy.
     */
    IObjectReference copy();
}
