package com.tormerel.handler;

/**
 * Context handed to components that only pass it on
 */
public interface IContext {
}
