/*
 * Maps a text symbol between its bean and ArcObjects: text, font family and size, colour, angle,
 * offsets and both alignments. The symbol is created as a TextSymbol and used through its simple
 * text interface, which is where the offsets are set and read.
 */
package com.tormerel.converter;

import com.esri.arcgis.display.ISimpleTextSymbol;
import com.esri.arcgis.display.ITextSymbol;
import com.esri.arcgis.display.TextSymbol;
import com.tormerel.comm.beans.esri.Enum_Horizontal_Alignment;
import com.tormerel.comm.beans.esri.Enum_Symbol_Type;
import com.tormerel.comm.beans.esri.Enum_Vertical_Alignment;
import com.tormerel.comm.beans.esri.Type_Font;
import com.tormerel.comm.beans.esri.Type_Symbol_Ts;
import com.tormerel.handler.ISoeContext;

class TextSymbolConverter extends SymmetricConverter {

    TextSymbolConverter() {
        super(ITextSymbol.class, Type_Symbol_Ts.class);
    }

    ITextSymbol toTextSymbol(Type_Symbol_Ts bean, ISoeContext context) {
        try {
            ISimpleTextSymbol symbol = (ISimpleTextSymbol) context.createObject(ITextSymbol.class, TextSymbol.class);
            symbol.setText(bean.getText());
            // Font family and size both come from the single font bean and are set separately on
            // the symbol.
            symbol.setFontName(bean.getFont().getFamily());
            symbol.setSize(bean.getFont().getSize());
            symbol.setColor(Converters.toColor(bean.getColors(), context));
            symbol.setAngle(bean.getAngle());
            symbol.setXOffset(bean.getXoffset());
            symbol.setYOffset(bean.getYoffset());
            // Alignments are sent as enum ordinals, so the order of each bean enum's constants
            // decides the code sent. Reading back indexes values() by the code, and a code with no
            // matching constant fails through forwardError.
            symbol.setHorizontalAlignment(bean.getHorizontalAlignment().ordinal());
            symbol.setVerticalAlignment(bean.getVerticalAlignment().ordinal());
            return symbol;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    Type_Symbol_Ts toTextSymbolBean(ITextSymbol symbol, ISoeContext context) {
        try {
            Type_Symbol_Ts bean = new Type_Symbol_Ts();
            bean.setType(Enum_Symbol_Type.ESRI_TS);
            bean.setText(symbol.getText());
            // A new font bean is built because the symbol exposes family and size as separate
            // properties.
            Type_Font font = new Type_Font();
            font.setFamily(symbol.getFontName());
            font.setSize(symbol.getSize());
            bean.setFont(font);
            bean.getColors().addAll(Converters.toColorList(symbol.getColor(), context));
            bean.setAngle(symbol.getAngle());
            // Offsets are read through the simple text interface; a text symbol that lacks it
            // fails the cast and leaves through forwardError.
            bean.setXoffset(((ISimpleTextSymbol) symbol).getXOffset());
            bean.setYoffset(((ISimpleTextSymbol) symbol).getYOffset());
            bean.setHorizontalAlignment(Enum_Horizontal_Alignment.values()[symbol.getHorizontalAlignment()]);
            bean.setVerticalAlignment(Enum_Vertical_Alignment.values()[symbol.getVerticalAlignment()]);
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
