/*
 * Builds a host arrow marker from an arrow bean, copying its size, angle and colour, in the
 * bean-to-host direction only.
 */
package com.tormerel.converter;

import com.esri.arcgis.display.ArrowMarkerSymbol;
import com.esri.arcgis.display.IArrowMarkerSymbol;
import com.tormerel.comm.beans.ssc.Type_Symbol_Arrow;
import com.tormerel.handler.ISoeContext;

/**
 * Marker angles turn with the display like the map, so the arrow keeps its angle.
 */
class ArrowMarkerSymbolConverter extends TypedConverter {

    ArrowMarkerSymbolConverter() {
        super(Type_Symbol_Arrow.class, IArrowMarkerSymbol.class);
    }

    IArrowMarkerSymbol toArrowMarkerSymbol(Type_Symbol_Arrow bean, ISoeContext context) {
        try {
            IArrowMarkerSymbol symbol = (IArrowMarkerSymbol) context.createObject(IArrowMarkerSymbol.class, ArrowMarkerSymbol.class);
            symbol.setSize(bean.getSize());
            // The bean angle is passed on as it is, with no change of unit or direction.
            symbol.setAngle(bean.getArrow_Angle());
            // The colour list is converted through Converters, as in the other symbol converters.
            symbol.setColor(Converters.toColor(bean.getColors(), context));
            return symbol;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
