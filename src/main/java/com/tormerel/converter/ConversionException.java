/*
 * Unchecked exception carrying a direction message and the underlying cause.
 */
package com.tormerel.converter;

public final class ConversionException extends RuntimeException {

    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }

}
