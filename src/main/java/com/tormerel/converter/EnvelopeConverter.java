/*
 * Copies an envelope's spatial reference and its four bounds between a bean and a host envelope.
 */
package com.tormerel.converter;

import com.esri.arcgis.geometry.Envelope;
import com.esri.arcgis.geometry.IEnvelope;
import com.tormerel.comm.beans.esri.Type_Envelope;
import com.tormerel.handler.ISoeContext;

class EnvelopeConverter extends AbstractGeometryConverter {

    EnvelopeConverter() {
        super(IEnvelope.class, Type_Envelope.class);
    }

    public final IEnvelope toEnvelope(Type_Envelope bean, ISoeContext ctx) {
        try {
            // The spatial reference is applied before the bounds are set, and the object that
            // withSpatialReference returns is the one filled in.
            IEnvelope envelope = withSpatialReference((IEnvelope) ctx.createObject(IEnvelope.class, Envelope.class), bean, ctx);
            envelope.setXMin(bean.getXmin());
            envelope.setYMin(bean.getYmin());
            envelope.setXMax(bean.getXmax());
            envelope.setYMax(bean.getYmax());
            return envelope;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    public final Type_Envelope toEnvelopeBean(IEnvelope envelope, ISoeContext ctx) {
        try {
            // The bean direction follows the same steps: it starts from a new bean and reads the
            // host's four bounds onto it.
            Type_Envelope bean = withSpatialReference(new Type_Envelope(), envelope, ctx);
            bean.setXmin(envelope.getXMin());
            bean.setYmin(envelope.getYMin());
            bean.setXmax(envelope.getXMax());
            bean.setYmax(envelope.getYMax());
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }
}
