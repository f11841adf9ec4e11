/*
 * Converter base adding two marker-symbol hooks that throw UnsupportedOperationException unless a
 * subclass overrides them.
 */
package com.tormerel.converter;

import com.esri.arcgis.display.IMarkerSymbol;
import com.tormerel.comm.beans.esri.Type_Symbol;
import com.tormerel.handler.ISoeContext;

abstract class TypedConverter extends AbstractConverter {

    TypedConverter(Class from, Class to) {
        super(from, to);
    }

    // the marker symbol conversions, for the converters that offer them
    IMarkerSymbol toEsriMarkerSymbol(Type_Symbol bean, ISoeContext context) {
        // This is not turned into a ConversionException, so callers get the raw
        // unsupported-operation error.
        throw new UnsupportedOperationException();
    }

    Type_Symbol toTypeSymbol(IMarkerSymbol symbol, ISoeContext context) {
        throw new UnsupportedOperationException();
    }

}
