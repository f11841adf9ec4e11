/*
 * Turns spatial reference beans into ArcObjects references and back. Going in, the bean is first
 * turned into the project's own form and then resolved, and a reference that cannot be resolved is
 * an error rather than a null. Going out, a factory code is preferred over well-known text.
 */
package com.tormerel.converter;

import com.esri.arcgis.geometry.IESRISpatialReference;
import com.esri.arcgis.geometry.ISpatialReference;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.handler.ISoeContext;
import com.tormerel.util.SpatialReferenceUtil;

/**
 * Resolves spatial reference beans through {@link SpatialReferenceUtil}
 */
class SpatialReferenceConverter extends SymmetricConverter {

    SpatialReferenceConverter() {
        super(ISpatialReference.class, Type_Spatial_Reference.class);
    }

    public final ISpatialReference toSpatialReference(Type_Spatial_Reference bean, ISoeContext ctx) {
        try {
            ISpatialReference reference = SpatialReferenceUtil.toSpatialReference(SpatialReferenceUtil.toSpatialReferenceSyn(bean, ctx), ctx);
            // A null result becomes an IllegalArgumentException naming the wkid and wkt, and the
            // catch below hands it to reverseError like any other failure.
            if (reference == null) {
                throw new IllegalArgumentException(String.format("unresolvable spatial reference (wkid: %s, wkt: %s)", bean.getWkid(), bean.getWkt()));
            }
            return reference;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    /**
     * @return the wkid, or the wkt of a reference without one
     */
    public final Type_Spatial_Reference toSpatialReferenceBean(ISpatialReference reference, ISoeContext ctx) {
        try {
            Type_Spatial_Reference bean = new Type_Spatial_Reference();
            // A reference with a factory code of 0 or less gets its ESRI text exported instead of
            // a wkid; the length out-parameter is discarded.
            if (reference.getFactoryCode() > 0) {
                bean.setWkid(reference.getFactoryCode());
            } else {
                String[] wkt = new String[1];
                ((IESRISpatialReference) reference).exportToESRISpatialReference(wkt, new int[1]);
                bean.setWkt(wkt[0]);
            }
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }
}
