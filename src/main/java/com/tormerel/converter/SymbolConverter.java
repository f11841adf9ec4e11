/*
 * Dispatches symbol conversion, in both directions, to the matching method on Converters. Bean to
 * ArcObjects dispatches on the bean class, and ArcObjects to bean dispatches on the interface the
 * symbol implements. A kind with no match becomes an ERROR_NOT_SUPPORTED exception.
 */
package com.tormerel.converter;

import com.esri.arcgis.display.IFillSymbol;
import com.esri.arcgis.display.ILineSymbol;
import com.esri.arcgis.display.IMarkerSymbol;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.display.ITextSymbol;
import com.tormerel.comm.beans.esri.Type_Symbol;
import com.tormerel.comm.beans.esri.Type_Symbol_Pms;
import com.tormerel.comm.beans.esri.Type_Symbol_Sfs;
import com.tormerel.comm.beans.esri.Type_Symbol_Sls;
import com.tormerel.comm.beans.esri.Type_Symbol_Sms;
import com.tormerel.comm.beans.esri.Type_Symbol_Ts;
import com.tormerel.comm.beans.ssc.Type_Symbol_Arrow;
import com.tormerel.comm.beans.ssc.Type_Symbol_Multilayer;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

/**
 * Hands each symbol to the converter of its kind; a multi-layer symbol is a line symbol when its
 * first layer is one, else a marker symbol.
 */
class SymbolConverter extends SymmetricConverter {

    SymbolConverter() {
        super(ISymbol.class, Type_Symbol.class);
    }

    ISymbol toSymbol(Type_Symbol bean, ISoeContext context) {
        try {
            // The line test runs first because a multi-layer bean also passes the marker test
            // below. Only a simple line, or a multi-layer whose first layer is a line, reaches the
            // line converters.
            if (isLine(bean)) {
                return (ISymbol) (bean instanceof Type_Symbol_Sls ? Converters.toLineSymbol((Type_Symbol_Sls) bean, context)
                        : Converters.toMultiLayerLineSymbol((Type_Symbol_Multilayer) bean, context));
            }
            // Every other multi-layer bean, including one with no layers, is converted as a marker
            // symbol.
            if (bean instanceof Type_Symbol_Sms || bean instanceof Type_Symbol_Pms || bean instanceof Type_Symbol_Multilayer) {
                return (ISymbol) Converters.toMarkerSymbol(bean, context);
            }
            if (bean instanceof Type_Symbol_Arrow) {
                return (ISymbol) Converters.toArrowMarkerSymbol((Type_Symbol_Arrow) bean, context);
            }
            if (bean instanceof Type_Symbol_Sfs) {
                return (ISymbol) Converters.toFillSymbol(bean, context);
            }
            if (bean instanceof Type_Symbol_Ts) {
                return (ISymbol) Converters.toTextSymbol((Type_Symbol_Ts) bean, context);
            }
            // This exception is thrown inside the try, so it is caught below and also leaves
            // through reverseError.
            throw context.getUncheckedException(null, ELogCode.ERROR_NOT_SUPPORTED, "unsupported symbol (type: %s)", bean.getClass().getSimpleName());
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    private static boolean isLine(Type_Symbol bean) {
        // Nested multi-layer symbols are followed through their first layers recursively. For
        // example, a multi-layer whose first layer is a multi-layer starting with a simple line
        // counts as a line.
        if (bean instanceof Type_Symbol_Multilayer) {
            Type_Symbol_Multilayer multiLayer = (Type_Symbol_Multilayer) bean;
            return !multiLayer.getLayers().isEmpty() && isLine(multiLayer.getLayers().get(0));
        }
        return bean instanceof Type_Symbol_Sls;
    }

    Type_Symbol toSymbolBean(ISymbol symbol, ISoeContext context, int[] style) {
        try {
            // The checks run in order, so a symbol implementing several of these interfaces goes
            // to the first match: marker before line, fill and text. The style array is passed
            // only to the line and fill converters.
            if (symbol instanceof IMarkerSymbol) {
                return Converters.toMarkerSymbolBean((IMarkerSymbol) symbol, context);
            }
            if (symbol instanceof ILineSymbol) {
                return Converters.toLineSymbolBean((ILineSymbol) symbol, context, style);
            }
            if (symbol instanceof IFillSymbol) {
                return Converters.toFillSymbolBean((IFillSymbol) symbol, context, style);
            }
            if (symbol instanceof ITextSymbol) {
                return Converters.toTextSymbolBean((ITextSymbol) symbol, context);
            }
            throw context.getUncheckedException(null, ELogCode.ERROR_NOT_SUPPORTED, "unsupported symbol (type: %s)", symbol.getClass().getSimpleName());
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
