/*
 * Converts polylines between the bean form and ArcObjects in both directions, using the inherited
 * helpers. The spatial reference is applied first, then the paths are copied part by part.
 * Failures while building the ArcObjects polyline leave through reverseError, and failures while
 * building the bean leave through forwardError.
 */
package com.tormerel.converter;

import com.esri.arcgis.geometry.IGeometryCollection;
import com.esri.arcgis.geometry.IPolyline;
import com.esri.arcgis.geometry.Path;
import com.esri.arcgis.geometry.Polyline;
import com.tormerel.comm.beans.esri.Type_Polyline;
import com.tormerel.handler.ISoeContext;

class PolylineConverter extends AbstractGeometryConverter {

    PolylineConverter() {
        super(IPolyline.class, Type_Polyline.class);
    }

    public final IPolyline toPolyline(Type_Polyline bean, ISoeContext ctx) {
        try {
            IPolyline polyline = withSpatialReference((IPolyline) ctx.createObject(IPolyline.class, Polyline.class), bean, ctx);
            // Path::new is passed in as the factory for each part built from a bean path.
            addParts((IGeometryCollection) polyline, bean.getPaths(), Path::new, bean, ctx);
            return polyline;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    public final Type_Polyline toPolylineBean(IPolyline polyline, ISoeContext ctx) {
        try {
            Type_Polyline bean = withSpatialReference(new Type_Polyline(), polyline, ctx);
            bean.getPaths().addAll(toParts((IGeometryCollection) polyline, bean));
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }
}
