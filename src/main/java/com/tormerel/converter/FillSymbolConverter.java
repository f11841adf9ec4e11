/*
 * Converts simple fill symbols between bean and host form, and any other fill kind in either
 * direction raises a not-supported error. Style, colour and an optional outline are carried
 * across. The outline and the colour are converted through Converters.
 */
package com.tormerel.converter;

import com.esri.arcgis.display.IFillSymbol;
import com.esri.arcgis.display.ILineSymbol;
import com.esri.arcgis.display.ISimpleFillSymbol;
import com.esri.arcgis.display.SimpleFillSymbol;
import com.tormerel.comm.beans.esri.Enum_Sfs_Style;
import com.tormerel.comm.beans.esri.Enum_Symbol_Type;
import com.tormerel.comm.beans.esri.Type_Symbol;
import com.tormerel.comm.beans.esri.Type_Symbol_Sfs;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

class FillSymbolConverter extends SymmetricConverter {

    FillSymbolConverter() {
        super(IFillSymbol.class, Type_Symbol.class);
    }

    IFillSymbol toFillSymbol(Type_Symbol bean, ISoeContext context) {
        try {
            if (!(bean instanceof Type_Symbol_Sfs)) {
                throw context.getUncheckedException(null, ELogCode.ERROR_NOT_SUPPORTED, "unsupported fill symbol (type: %s)", bean.getClass().getSimpleName());
            }
            Type_Symbol_Sfs sfs = (Type_Symbol_Sfs) bean;
            ISimpleFillSymbol symbol = (ISimpleFillSymbol) context.createObject(ISimpleFillSymbol.class, SimpleFillSymbol.class);
            // The enum ordinal is used as the host style code, so the order of the Enum_Sfs_Style
            // constants must match the host codes; reordering them changes every converted style.
            symbol.setStyle(sfs.getStyle().ordinal());
            symbol.setColor(Converters.toColor(sfs.getColors(), context));
            if (sfs.getOutline() != null) {
                // Converters.toSymbol returns a general symbol, so an outline that is not a line
                // symbol fails this cast, and reverseError wraps the failure.
                symbol.setOutline((ILineSymbol) Converters.toSymbol(sfs.getOutline(), context));
            }
            return symbol;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    Type_Symbol toFillSymbolBean(IFillSymbol symbol, ISoeContext context, int[] style) {
        try {
            if (!(symbol instanceof ISimpleFillSymbol)) {
                throw context.getUncheckedException(null, ELogCode.ERROR_NOT_SUPPORTED, "unsupported fill symbol (type: %s)", symbol.getClass().getSimpleName());
            }
            Type_Symbol_Sfs bean = new Type_Symbol_Sfs();
            bean.setType(Enum_Symbol_Type.ESRI_SFS);
            // This reverses the ordinal mapping: host code 2 selects the third constant, and a
            // code past the last constant throws, which forwardError wraps.
            bean.setStyle(Enum_Sfs_Style.values()[((ISimpleFillSymbol) symbol).getStyle()]);
            bean.getColors().addAll(Converters.toColorList(symbol.getColor(), context));
            if (symbol.getOutline() != null) {
                bean.setOutline(Converters.toLineSymbolBean(symbol.getOutline(), context, style));
            }
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
