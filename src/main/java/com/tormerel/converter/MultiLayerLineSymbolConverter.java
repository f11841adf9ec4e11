/*
 * Converts multi-layer line symbols layer by layer and keeps the layer order. Each bean layer
 * becomes a host line symbol through Converters, and each host layer becomes a line-symbol bean.
 * The returned bean is tagged SSC_MULTILAYER.
 */
package com.tormerel.converter;

import com.esri.arcgis.display.ILineSymbol;
import com.esri.arcgis.display.IMultiLayerLineSymbol;
import com.esri.arcgis.display.MultiLayerLineSymbol;
import com.tormerel.comm.beans.esri.Enum_Symbol_Type;
import com.tormerel.comm.beans.esri.Type_Symbol;
import com.tormerel.comm.beans.ssc.Type_Symbol_Multilayer;
import com.tormerel.handler.ISoeContext;

class MultiLayerLineSymbolConverter extends SymmetricConverter {

    MultiLayerLineSymbolConverter() {
        super(IMultiLayerLineSymbol.class, Type_Symbol_Multilayer.class);
    }

    IMultiLayerLineSymbol toMultiLayerLineSymbol(Type_Symbol_Multilayer bean, ISoeContext context) {
        try {
            IMultiLayerLineSymbol symbol = (IMultiLayerLineSymbol) context.createObject(IMultiLayerLineSymbol.class, MultiLayerLineSymbol.class);
            for (Type_Symbol layer : bean.getLayers()) {
                // Layers are added in list order, so bean index i becomes host layer i. A layer
                // that does not convert to a line symbol fails this cast, and reverseError wraps
                // the failure.
                symbol.addLayer((ILineSymbol) Converters.toSymbol(layer, context));
            }
            return symbol;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    Type_Symbol_Multilayer toMultiLayerLineSymbolBean(IMultiLayerLineSymbol symbol, ISoeContext context) {
        try {
            Type_Symbol_Multilayer bean = new Type_Symbol_Multilayer();
            bean.setType(Enum_Symbol_Type.SSC_MULTILAYER);
            // Reads host layers 0 to getLayerCount()-1; a symbol with no layers adds nothing to
            // the bean's layer list.
            for (int i = 0; i < symbol.getLayerCount(); i++) {
                bean.getLayers().add(Converters.toLineSymbolBean(symbol.getLayer(i), context));
            }
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
