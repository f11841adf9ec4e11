/*
 * Holds a symbol as a Type_Symbol bean.
 */
package com.tormerel.core.map.layerinfo;

import com.tormerel.comm.beans.esri.Type_Symbol;

public interface SymbolInfo {

    Type_Symbol getSymbol();
}
