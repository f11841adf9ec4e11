/*
 * Converts class-breaks renderers between bean and host form. A bean holds a field, a minimum
 * value and a list of classes, each with an upper value, a label and a symbol. The host keeps
 * these as parallel indexed breaks, labels and symbols. Symbols go through Converters in both
 * directions.
 */
package com.tormerel.converter;

import com.esri.arcgis.carto.ClassBreaksRenderer;
import com.esri.arcgis.carto.IClassBreaksRenderer;
import com.tormerel.comm.beans.esri.Type_Class_Break_Info;
import com.tormerel.comm.beans.esri.Type_Renderer_Class_Breaks;
import com.tormerel.handler.ISoeContext;

class ClassBreaksRendererConverter extends SymmetricConverter {

    ClassBreaksRendererConverter() {
        super(IClassBreaksRenderer.class, Type_Renderer_Class_Breaks.class);
    }

    IClassBreaksRenderer toClassBreaksRenderer(Type_Renderer_Class_Breaks bean, ISoeContext context) {
        try {
            IClassBreaksRenderer renderer = (IClassBreaksRenderer) context.createObject(IClassBreaksRenderer.class, ClassBreaksRenderer.class);
            renderer.setField(bean.getField());
            // The minimum is the lower edge of class 0 and each break is that class's upper value,
            // so minimum 0 with breaks 10 and 20 describes classes up to 10 and up to 20, starting
            // at 0.
            renderer.setMinimumBreak(bean.getMinValue());
            // The count is set before the loop so that indexes 0 to n-1 exist when setBreak,
            // setLabel and setSymbol use them; an empty list leaves zero breaks.
            renderer.setBreakCount(bean.getClassBreakInfos().size());
            for (int i = 0; i < bean.getClassBreakInfos().size(); i++) {
                Type_Class_Break_Info info = bean.getClassBreakInfos().get(i);
                renderer.setBreak(i, info.getClassMaxValue());
                renderer.setLabel(i, info.getLabel());
                renderer.setSymbol(i, Converters.toSymbol(info.getSymbol(), context));
            }
            return renderer;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    Type_Renderer_Class_Breaks toClassBreaksRendererBean(IClassBreaksRenderer renderer, ISoeContext context) {
        try {
            Type_Renderer_Class_Breaks bean = new Type_Renderer_Class_Breaks();
            bean.setField(renderer.getField());
            bean.setMinValue(renderer.getMinimumBreak());
            // Builds one info per host index in order, so list position matches break index in
            // both directions.
            for (int i = 0; i < renderer.getBreakCount(); i++) {
                Type_Class_Break_Info info = new Type_Class_Break_Info();
                info.setClassMaxValue(renderer.getBreak(i));
                info.setLabel(renderer.getLabel(i));
                info.setSymbol(Converters.toSymbolBean(renderer.getSymbol(i), context));
                bean.getClassBreakInfos().add(info);
            }
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
