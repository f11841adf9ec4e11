/*
 * Converts line symbols. Simple line beans become host simple line symbols. Host symbols come back
 * as simple line beans, or as multi-layer beans for multi-layer symbols. Any other host line kind
 * raises a not-supported error.
 */
package com.tormerel.converter;

import com.esri.arcgis.display.ILineSymbol;
import com.esri.arcgis.display.IMultiLayerLineSymbol;
import com.esri.arcgis.display.ISimpleLineSymbol;
import com.esri.arcgis.display.SimpleLineSymbol;
import com.tormerel.comm.beans.esri.Enum_Sls_Style;
import com.tormerel.comm.beans.esri.Enum_Symbol_Type;
import com.tormerel.comm.beans.esri.Type_Symbol;
import com.tormerel.comm.beans.esri.Type_Symbol_Sls;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

class LineSymbolConverter extends SymmetricConverter {

    LineSymbolConverter() {
        super(ILineSymbol.class, Type_Symbol.class);
    }

    /**
     * This takes the simple-line bean type directly, so the caller must already have chosen this
     * converter by bean kind; no kind check happens here.
     */
    ILineSymbol toLineSymbol(Type_Symbol_Sls bean, ISoeContext context) {
        try {
            ISimpleLineSymbol symbol = (ISimpleLineSymbol) context.createObject(ISimpleLineSymbol.class, SimpleLineSymbol.class);
            // As in the fill converter, the enum ordinal is the host style code, so the order of
            // Enum_Sls_Style must match the host codes.
            symbol.setStyle(bean.getStyle().ordinal());
            symbol.setWidth(bean.getWidth());
            symbol.setColor(Converters.toColor(bean.getColors(), context));
            return symbol;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    Type_Symbol toLineSymbolBean(ILineSymbol symbol, ISoeContext context, int[] style) {
        try {
            // Multi-layer symbols are handed off before the simple-line check, and the style array
            // is not forwarded on that path.
            if (symbol instanceof IMultiLayerLineSymbol) {
                return Converters.toMultiLayerLineSymbolBean((IMultiLayerLineSymbol) symbol, context);
            }
            if (!(symbol instanceof ISimpleLineSymbol)) {
                throw context.getUncheckedException(null, ELogCode.ERROR_NOT_SUPPORTED, "unsupported line symbol (type: %s)", symbol.getClass().getSimpleName());
            }
            Type_Symbol_Sls bean = new Type_Symbol_Sls();
            bean.setType(Enum_Symbol_Type.ESRI_SLS);
            bean.setStyle(Enum_Sls_Style.values()[((ISimpleLineSymbol) symbol).getStyle()]);
            bean.setWidth(symbol.getWidth());
            bean.getColors().addAll(Converters.toColorList(symbol.getColor(), context));
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
