/*
 * Chooses the renderer converter by runtime type in both directions. Simple, unique-value and
 * class-breaks renderers are handed to Converters, and any other kind raises a not-supported error
 * that names its class. Bean checks test the bean subclasses, host checks test the host
 * interfaces, and the first match wins. The filter array is passed on only when building beans.
 */
package com.tormerel.converter;

import com.esri.arcgis.carto.IClassBreaksRenderer;
import com.esri.arcgis.carto.IFeatureRenderer;
import com.esri.arcgis.carto.ISimpleRenderer;
import com.esri.arcgis.carto.IUniqueValueRenderer;
import com.tormerel.comm.beans.esri.Type_Renderer;
import com.tormerel.comm.beans.esri.Type_Renderer_Class_Breaks;
import com.tormerel.comm.beans.esri.Type_Renderer_Simple;
import com.tormerel.comm.beans.esri.Type_Renderer_Unique;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

/**
 * Hands each renderer to the converter of its kind.
 */
class FeatureRendererConverter extends SymmetricConverter {

    FeatureRendererConverter() {
        super(IFeatureRenderer.class, Type_Renderer.class);
    }

    IFeatureRenderer toFeatureRenderer(Type_Renderer bean, ISoeContext context) {
        try {
            if (bean instanceof Type_Renderer_Simple) {
                return (IFeatureRenderer) Converters.toSimpleRenderer((Type_Renderer_Simple) bean, context);
            }
            if (bean instanceof Type_Renderer_Unique) {
                return (IFeatureRenderer) Converters.toUniqueValueRenderer((Type_Renderer_Unique) bean, context);
            }
            if (bean instanceof Type_Renderer_Class_Breaks) {
                return (IFeatureRenderer) Converters.toClassBreaksRenderer((Type_Renderer_Class_Breaks) bean, context);
            }
            // This line is reached for any other Type_Renderer subclass. A null bean fails on
            // getClass instead, and reverseError wraps the resulting NullPointerException.
            throw context.getUncheckedException(null, ELogCode.ERROR_NOT_SUPPORTED, "unsupported renderer (type: %s)", bean.getClass().getSimpleName());
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    /**
     * Unlike the bean-to-host method, this one takes a filter array, and each branch passes it to
     * Converters unchanged.
     */
    Type_Renderer toFeatureRendererBean(IFeatureRenderer renderer, ISoeContext context, int[] filterMask) {
        try {
            if (renderer instanceof ISimpleRenderer) {
                return Converters.toSimpleRendererBean((ISimpleRenderer) renderer, context, filterMask);
            }
            if (renderer instanceof IUniqueValueRenderer) {
                return Converters.toUniqueValueRendererBean((IUniqueValueRenderer) renderer, context, filterMask);
            }
            if (renderer instanceof IClassBreaksRenderer) {
                return Converters.toClassBreaksRendererBean((IClassBreaksRenderer) renderer, context, filterMask);
            }
            // The message reports the simple name of the host object's runtime class.
            throw context.getUncheckedException(null, ELogCode.ERROR_NOT_SUPPORTED, "unsupported renderer (type: %s)", renderer.getClass().getSimpleName());
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
