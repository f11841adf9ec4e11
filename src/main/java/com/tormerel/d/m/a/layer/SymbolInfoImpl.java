/*
 * Immutable holder for a converted selection symbol; the symbol is null when SymbolFactory failed
 * to build one.
 */
package com.tormerel.d.m.a.layer;

import com.tormerel.comm.beans.esri.Type_Symbol;
import com.tormerel.core.map.layerinfo.SymbolInfo;

final class SymbolInfoImpl implements SymbolInfo {

    private final Type_Symbol symbol;

    SymbolInfoImpl(final Type_Symbol bean) {
        symbol = bean;
    }

    @Override
    public final Type_Symbol getSymbol() {
        return symbol;
    }

}
