/*
 * Error codes for transform errors; GENERIC_ERROR is the one declared.
 */
package com.tormerel.text.transform.core;

public enum TransformErrorCode {

    GENERIC_ERROR,
}
