/*
 * Base for converters: the constructor fixes two messages from the simple class names, such as
 * from IAnnotateMap to Type_Labelling_Engine and its reverse, and forwardError or reverseError
 * wraps a caught exception with the matching one.
 */
package com.tormerel.converter;

public abstract class AbstractConverter {

    private final String forwardMessage;
    private final String reverseMessage;

    public AbstractConverter(Class from, Class to) {
        forwardMessage = String.format("from %s to %s", from.getSimpleName(), to.getSimpleName());
        reverseMessage = String.format("from %s to %s", to.getSimpleName(), from.getSimpleName());
    }

    final ConversionException forwardError(Exception e) {
        return new ConversionException(forwardMessage, e);
    }

    final ConversionException reverseError(Exception e) {
        return new ConversionException(reverseMessage, e);
    }

}
