/*
 * Sends a geometry to the converter for its kind (point, multipoint, polyline, polygon or
 * envelope) in both directions. Each branch returns the Converters result directly, so this method
 * does not wrap errors raised inside those calls. Only an unmatched kind is wrapped, by
 * reverseError toward the host and forwardError toward the bean.
 */
package com.tormerel.converter;

import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.IGeometry3;
import com.esri.arcgis.geometry.IMultipoint;
import com.esri.arcgis.geometry.IPoint;
import com.esri.arcgis.geometry.IPolygon;
import com.esri.arcgis.geometry.IPolyline;
import com.tormerel.comm.beans.esri.Type_Envelope;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.esri.Type_Multipoint;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.comm.beans.esri.Type_Polygon;
import com.tormerel.comm.beans.esri.Type_Polyline;
import com.tormerel.handler.ISoeContext;

/**
 * Converts any geometry by its kind
 */
class GeometryConverter extends SymmetricConverter {

    GeometryConverter() {
        super(IGeometry3.class, Type_Geometry.class);
    }

    /**
     * @param preflightOnly the conversion mode; only GeometryConversionMode.STANDARD (a full
     *                      conversion) is defined
     */
    public final IGeometry3 toGeometry(Type_Geometry bean, ISoeContext ctx, int[] preflightOnly) {
        // The checks run in a fixed order and return on the first match, so a bean of two of these
        // types would take the earlier branch.
        if (bean instanceof Type_Point) {
            return Converters.toPoint((Type_Point) bean, ctx);
        }
        if (bean instanceof Type_Multipoint) {
            return Converters.toMultipoint((Type_Multipoint) bean, ctx);
        }
        if (bean instanceof Type_Polyline) {
            return Converters.toPolyline((Type_Polyline) bean, ctx);
        }
        if (bean instanceof Type_Polygon) {
            return Converters.toPolygon((Type_Polygon) bean, ctx);
        }
        if (bean instanceof Type_Envelope) {
            return Converters.toEnvelope((Type_Envelope) bean, ctx);
        }
        // This is reached for other subclasses and for null, which prints as "unsupported
        // geometry: null".
        throw reverseError(new IllegalArgumentException("unsupported geometry: " + bean));
    }

    public final Type_Geometry toGeometryBean(IGeometry3 geometry, ISoeContext ctx) {
        if (geometry instanceof IPoint) {
            return Converters.toPointBean((IPoint) geometry, ctx);
        }
        if (geometry instanceof IMultipoint) {
            return Converters.toMultipointBean((IMultipoint) geometry, ctx);
        }
        // Polygon is tested before polyline, so an object implementing both interfaces comes back
        // as a polygon bean.
        if (geometry instanceof IPolygon) {
            return Converters.toPolygonBean((IPolygon) geometry, ctx);
        }
        if (geometry instanceof IPolyline) {
            return Converters.toPolylineBean((IPolyline) geometry, ctx);
        }
        if (geometry instanceof IEnvelope) {
            return Converters.toEnvelopeBean((IEnvelope) geometry, ctx);
        }
        // As on the other path, a null geometry falls through every check and is reported here.
        throw forwardError(new IllegalArgumentException("unsupported geometry: " + geometry));
    }
}
