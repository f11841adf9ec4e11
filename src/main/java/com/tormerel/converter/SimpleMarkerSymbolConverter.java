/*
 * Maps a simple marker symbol between its bean and the ArcObjects symbol by copying style, size
 * and colour, with colours converted through Converters. Failures leave through reverseError or
 * forwardError, depending on the direction.
 */
package com.tormerel.converter;

import com.esri.arcgis.display.ISimpleMarkerSymbol;
import com.esri.arcgis.display.SimpleMarkerSymbol;
import com.tormerel.comm.beans.esri.Enum_Sms_Style;
import com.tormerel.comm.beans.esri.Enum_Symbol_Type;
import com.tormerel.comm.beans.esri.Type_Symbol_Sms;
import com.tormerel.handler.ISoeContext;

class SimpleMarkerSymbolConverter extends SymmetricConverter {

    SimpleMarkerSymbolConverter() {
        super(ISimpleMarkerSymbol.class, Type_Symbol_Sms.class);
    }

    ISimpleMarkerSymbol toSimpleMarkerSymbol(Type_Symbol_Sms bean, ISoeContext context) {
        try {
            ISimpleMarkerSymbol symbol = (ISimpleMarkerSymbol) context.createObject(ISimpleMarkerSymbol.class, SimpleMarkerSymbol.class);
            // The style is sent as the enum's ordinal, so the order of the bean enum's constants
            // decides the style code; the first constant sends 0.
            symbol.setStyle(bean.getStyle().ordinal());
            symbol.setSize(bean.getSize());
            symbol.setColor(Converters.toColor(bean.getColors(), context));
            return symbol;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    Type_Symbol_Sms toSimpleMarkerSymbolBean(ISimpleMarkerSymbol symbol, ISoeContext context) {
        try {
            Type_Symbol_Sms bean = new Type_Symbol_Sms();
            bean.setType(Enum_Symbol_Type.ESRI_SMS);
            // Reading back indexes the enum by the style code; a code past the last constant
            // throws ArrayIndexOutOfBoundsException, which leaves through forwardError.
            bean.setStyle(Enum_Sms_Style.values()[symbol.getStyle()]);
            bean.setSize(symbol.getSize());
            bean.getColors().addAll(Converters.toColorList(symbol.getColor(), context));
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
