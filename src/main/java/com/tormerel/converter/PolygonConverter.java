/*
 * Converts polygons ring by ring between bean and host form. The spatial reference is applied
 * first, then the rings are moved through the shared part helpers.
 */
package com.tormerel.converter;

import com.esri.arcgis.geometry.IGeometryCollection;
import com.esri.arcgis.geometry.IPolygon;
import com.esri.arcgis.geometry.Polygon;
import com.esri.arcgis.geometry.Ring;
import com.tormerel.comm.beans.esri.Type_Polygon;
import com.tormerel.handler.ISoeContext;

class PolygonConverter extends AbstractGeometryConverter {

    PolygonConverter() {
        super(IPolygon.class, Type_Polygon.class);
    }

    /**
     * @param mhr not used: the rings are taken as they are
     */
    public final IPolygon toPolygon(Type_Polygon bean, ISoeContext ctx, int[] mhr) {
        try {
            IPolygon polygon = withSpatialReference((IPolygon) ctx.createObject(IPolygon.class, Polygon.class), bean, ctx);
            // Ring::new is the factory for each host part, so every bean ring becomes a new host
            // Ring in the polygon's geometry collection.
            addParts((IGeometryCollection) polygon, bean.getRings(), Ring::new, bean, ctx);
            return polygon;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    public final Type_Polygon toPolygonBean(IPolygon polygon, ISoeContext ctx) {
        try {
            Type_Polygon bean = withSpatialReference(new Type_Polygon(), polygon, ctx);
            // The bean's ring list is filled from the host polygon, read as a geometry collection.
            bean.getRings().addAll(toParts((IGeometryCollection) polygon, bean));
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }
}
