/*
 * Package-only base that hands its two types straight to AbstractConverter's messages.
 */
package com.tormerel.converter;

abstract class SymmetricConverter extends AbstractConverter {

    SymmetricConverter(Class type1, Class type2) {
        super(type1, type2);
    }

}
