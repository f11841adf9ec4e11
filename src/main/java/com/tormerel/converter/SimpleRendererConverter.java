/*
 * Maps a simple renderer between its bean and ArcObjects by copying its label and converting its
 * one symbol through Converters in the matching direction. Failures leave through reverseError or
 * forwardError, depending on the direction.
 */
package com.tormerel.converter;

import com.esri.arcgis.carto.ISimpleRenderer;
import com.esri.arcgis.carto.SimpleRenderer;
import com.tormerel.comm.beans.esri.Type_Renderer_Simple;
import com.tormerel.handler.ISoeContext;

class SimpleRendererConverter extends SymmetricConverter {

    SimpleRendererConverter() {
        super(ISimpleRenderer.class, Type_Renderer_Simple.class);
    }

    ISimpleRenderer toSimpleRenderer(Type_Renderer_Simple bean, ISoeContext context) {
        try {
            ISimpleRenderer renderer = (ISimpleRenderer) context.createObject(ISimpleRenderer.class, SimpleRenderer.class);
            // Symbol and label are taken from the bean as given, with no defaults filled in.
            renderer.setSymbolByRef(Converters.toSymbol(bean.getSymbol(), context));
            renderer.setLabel(bean.getLabel());
            return renderer;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    Type_Renderer_Simple toSimpleRendererBean(ISimpleRenderer renderer, ISoeContext context, int[] filterMask) {
        try {
            Type_Renderer_Simple bean = new Type_Renderer_Simple();
            // The symbol is converted before the label is read, so a symbol that fails to convert
            // stops the whole conversion through forwardError.
            bean.setSymbol(Converters.toSymbolBean(renderer.getSymbol(), context));
            bean.setLabel(renderer.getLabel());
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
