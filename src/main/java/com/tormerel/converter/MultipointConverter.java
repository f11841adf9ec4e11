/*
 * Converts multipoints. It creates the host or bean object, applies the spatial reference, and
 * moves the point list through the shared geometry helpers.
 */
package com.tormerel.converter;

import com.esri.arcgis.geometry.IMultipoint;
import com.esri.arcgis.geometry.IPoint;
import com.esri.arcgis.geometry.IPointCollection;
import com.esri.arcgis.geometry.Multipoint;
import com.tormerel.comm.beans.esri.Type_Multipoint;
import com.tormerel.handler.ISoeContext;

import java.util.List;

class MultipointConverter extends AbstractGeometryConverter {

    MultipointConverter() {
        super(IMultipoint.class, Type_Multipoint.class);
    }

    public final IMultipoint toMultipoint(Type_Multipoint bean, ISoeContext ctx) {
        try {
            IMultipoint multipoint = withSpatialReference((IMultipoint) ctx.createObject(IMultipoint.class, Multipoint.class), bean, ctx);
            // The host multipoint is used as a point collection, and addPoints gets the bean
            // itself as well as its point list.
            addPoints((IPointCollection) multipoint, bean.getPoints(), bean, ctx);
            return multipoint;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    public final Type_Multipoint toMultipointBean(IMultipoint multipoint, ISoeContext ctx) {
        try {
            Type_Multipoint bean = withSpatialReference(new Type_Multipoint(), multipoint, ctx);
            List<IPoint> points = points((IPointCollection) multipoint);
            // toCoordinates gets the bean after setAxes has worked on it, so whatever setAxes
            // records is in place before the coordinates are built. Only the point list of its
            // result is kept.
            setAxes(bean, points);
            bean.getPoints().addAll(toCoordinates(points, bean).getPoints());
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }
}
