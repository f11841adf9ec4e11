/*
 * Converts points with optional Z and M values between bean and host form, after applying the
 * spatial reference through the shared helper.
 */
package com.tormerel.converter;

import com.esri.arcgis.geometry.IPoint;
import com.esri.arcgis.geometry.Point;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.handler.ISoeContext;

class PointConverter extends AbstractGeometryConverter {

    PointConverter() {
        super(IPoint.class, Type_Point.class);
    }

    public final IPoint toPoint(Type_Point bean, ISoeContext ctx) {
        try {
            IPoint point = withSpatialReference((IPoint) ctx.createObject(IPoint.class, Point.class), bean, ctx);
            point.setX(bean.getX());
            point.setY(bean.getY());
            // Z and M are set only when the bean carries them; otherwise the host keeps its
            // defaults.
            if (bean.getZ() != null) {
                point.setZ(bean.getZ());
            }
            if (bean.getM() != null) {
                point.setM(bean.getM());
            }
            return point;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    public final Type_Point toPointBean(IPoint point, ISoeContext ctx) {
        try {
            Type_Point bean = withSpatialReference(new Type_Point(), point, ctx);
            bean.setX(point.getX());
            bean.setY(point.getY());
            // NaN counts as no value, so a point with Z NaN and M 5 gives a bean with M 5 and hasM
            // true, and leaves Z and hasZ as the new bean had them.
            if (!Double.isNaN(point.getZ())) {
                bean.setZ(point.getZ());
                bean.setHasZ(true);
            }
            if (!Double.isNaN(point.getM())) {
                bean.setM(point.getM());
                bean.setHasM(true);
            }
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }
}
