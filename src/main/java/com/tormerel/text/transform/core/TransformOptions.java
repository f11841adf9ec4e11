package com.tormerel.text.transform.core;

/**
 * Chooses the key a text is transformed with
 */
public interface TransformOptions {
}
