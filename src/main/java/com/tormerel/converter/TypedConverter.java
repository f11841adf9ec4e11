package com.tormerel.converter;

/**
 * Converter with a fixed direction, from the first type to the second.
 */
abstract class TypedConverter extends AbstractConverter {

    TypedConverter(Class from, Class to) {
        super(from, to);
    }

}
