/*
 * Creation prefers the wkid through a spatial reference factory and falls back to the wkt; reading
 * exports the wkt and builds both spatial references through SpatialReferenceUtil. The two bean
 * conversions log failures as warnings and return null instead of throwing, while
 * createTransformationRef lets failures propagate and picks the direction from the geographic
 * system of the first spatial reference.
 */
package com.tormerel.util;

import com.esri.arcgis.geometry.GeoTransformation;
import com.esri.arcgis.geometry.IESRISpatialReference;
import com.esri.arcgis.geometry.IGeographicCoordinateSystem;
import com.esri.arcgis.geometry.IGeoTransformation;
import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.geometry.ISpatialReferenceFactory2;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.geometry.esriTransformDirection;
import com.tormerel.comm.beans.ssc.Type_Geotransformation_Syn;
import com.tormerel.data.sync.GeoTransformationRef;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

/**
 * Converts between {@link IGeoTransformation} and {@link Type_Geotransformation_Syn}
 */
public final class GeoTransformationUtil {

    /**
     * Creates the transformation by its wkid, else from its wkt.
     *
     * @return null when neither yields one
     */
    public static IGeoTransformation toGeoTransformation(Type_Geotransformation_Syn bean, ISoeContext ctx) {
        try {
            // A wkid wins even when a wkt is also set; if the wkid lookup fails, the failure is
            // logged and null returned without trying the wkt.
            if (bean.getWkid() != null) {
                return byWkid(bean.getWkid(), ctx);
            }
            if (bean.getWkt() != null) {
                // The one-element int array is the out parameter the import call requires.
                IGeoTransformation transformation = (IGeoTransformation) ctx.createObject(IGeoTransformation.class, GeoTransformation.class);
                ((IESRISpatialReference) transformation).importFromESRISpatialReference(bean.getWkt(), new int[1]);
                return transformation;
            }
        } catch (Exception e) {
            ctx.getLog().warn(ELogCategory.MAP, ctx.getUncheckedException(e, ELogCode.ERROR_GEOTRANSFORMATION,
                    "failed to create geotransformation (wkid: %s, wkt: %s)", bean.getWkid(), bean.getWkt()));
        }
        // Reached when both wkid and wkt are null, or after a logged failure.
        return null;
    }

    private static IGeoTransformation byWkid(int wkid, ISoeContext ctx) {
        // A new factory is created through the context on each call.
        ISpatialReferenceFactory2 factory = (ISpatialReferenceFactory2) ctx.createObject(ISpatialReferenceFactory2.class, SpatialReferenceEnvironment.class);
        return (IGeoTransformation) factory.createGeoTransformation(wkid);
    }

    /**
     * @return wkid (null for a transformation without one), name, wkt and both geographic systems;
     *         null when the transformation cannot be read
     */
    public static Type_Geotransformation_Syn toGeotransformationSyn(IGeoTransformation transformation, ISoeContext ctx) {
        try {
            // One-element arrays act as out parameters that getSpatialReferences fills.
            ISpatialReference[] from = new ISpatialReference[1];
            ISpatialReference[] to = new ISpatialReference[1];
            transformation.getSpatialReferences(from, to);
            String[] wkt = new String[1];
            ((IESRISpatialReference) transformation).exportToESRISpatialReference(wkt, new int[1]);

            Type_Geotransformation_Syn bean = new Type_Geotransformation_Syn();
            // A factory code of 0 or less is stored as a null wkid rather than as the number.
            bean.setWkid(transformation.getFactoryCode() > 0 ? transformation.getFactoryCode() : null);
            bean.setName(transformation.getName());
            bean.setWkt(wkt[0]);
            bean.setFrom_Sr(SpatialReferenceUtil.buildSpatialReferenceSyn(from[0], false, ctx));
            bean.setTo_Sr(SpatialReferenceUtil.buildSpatialReferenceSyn(to[0], false, ctx));
            return bean;
        } catch (Exception e) {
            // String.valueOf keeps building the message from failing when the transformation
            // itself is null.
            ctx.getLog().warn(ELogCategory.MAP, ctx.getUncheckedException(e, ELogCode.ERROR_GEOTRANSFORMATION,
                    "failed to read geotransformation (%s)", String.valueOf(transformation)));
            return null;
        }
    }

    /**
     * @return the transformation with the direction that projects from the first system to the second
     */
    public static GeoTransformationRef createTransformationRef(ISpatialReference from, ISpatialReference to, int wkid, ISoeContext ctx) {
        // No catch here: a failure of the factory propagates to the caller.
        IGeoTransformation transformation = byWkid(wkid, ctx);
        ISpatialReference[] source = new ISpatialReference[1];
        transformation.getSpatialReferences(source, new ISpatialReference[1]);
        IGeographicCoordinateSystem fromSystem = SpatialReferenceUtil.geographicSystemOf(from, ctx);
        // Forward when the first reference's geographic system has the transformation's source
        // code, or when it has no geographic system; e.g. source code A with from in A gives
        // forward, from in B gives reverse.
        boolean forward = fromSystem == null || fromSystem.getFactoryCode() == source[0].getFactoryCode();
        return new GeoTransformationRef(transformation, forward ? esriTransformDirection.esriTransformForward : esriTransformDirection.esriTransformReverse, ctx);
    }
}
