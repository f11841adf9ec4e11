/*
 * Converts between ArcObjects spatial references and the Type_Spatial_Reference_Syn bean. Lookups
 * by well-known id or by WKT try a projected coordinate system first and fall back to a geographic
 * one. buildSpatialReferenceSyn describes the result with its WKT, type, unit and, one level deep,
 * its geographic system. Most failures are logged as warnings or swallowed and surface as null
 * rather than as exceptions.
 */
package com.tormerel.util;

import com.esri.arcgis.geometry.GeographicCoordinateSystem;
import com.esri.arcgis.geometry.IESRISpatialReference;
import com.esri.arcgis.geometry.IGeographicCoordinateSystem;
import com.esri.arcgis.geometry.IProjectedCoordinateSystem;
import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.geometry.ISpatialReferenceFactory;
import com.esri.arcgis.geometry.ISpatialReferenceInfo;
import com.esri.arcgis.geometry.ProjectedCoordinateSystem;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.comm.beans.ssc.Enum_Sr_Type;
import com.tormerel.comm.beans.ssc.Type_Spatial_Reference_Syn;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

/**
 * Helper methods to deal with {@link ISpatialReference}
 */
public final class SpatialReferenceUtil {

    /**
     * Tries the wkid, then the latest wkid, then the WKT, and returns the first that resolves, so
     * a bean with an unknown wkid but a known latest wkid still resolves; returns null when none
     * does.
     */
    public static Type_Spatial_Reference_Syn toSpatialReferenceSyn(Type_Spatial_Reference bean, ISoeContext ctx) {
        Type_Spatial_Reference_Syn result = null;
        if (bean.getWkid() != null) {
            result = spatialReferenceSynByWkid(bean.getWkid(), ctx);
            if (result != null) {
                return result;
            }
        }

        if (bean.getLatestWkid() != null) {
            result = spatialReferenceSynByWkid(bean.getLatestWkid(), ctx);
            if (result != null) {
                return result;
            }
        }

        if (bean.getWkt() != null) {
            result = spatialReferenceSynByWkt(bean.getWkt(), ctx);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    private static String exportWkt(ISpatialReference reference, ISoeContext ctx) {
        // The single-element arrays act as out parameters of the export call; the placeholder text
        // stays in place and is returned when the export fails.
        String[] wkt = new String[1];
        int[] verb = new int[1];
        wkt[0] = "WKT_UNRESOLVABLE";
        try {
            IESRISpatialReference sr = (IESRISpatialReference) reference;
            sr.exportToESRISpatialReference(wkt, verb);
        } catch (Throwable t) {
            RuntimeException ex = ctx.getUncheckedException(t, ELogCode.ERROR_SPATIAL_REFERENCE, "failed to evaluate WKT from spatial reference (%s)", String.valueOf(reference));
            ctx.getLog().warn(ELogCategory.MAP, ex);
        }
        return wkt[0];
    }

    /**
     * Evaluates the geographic coordinate system from a given {@link ISpatialReference}. The spatial coordinate system
     * does not need to be a geographic coordinate system, since a projected coordinate system is also applicable.
     * @param reference An instance of {@link ISpatialReference}
     * @param ctx The current context
     * @return An instance of {@link IGeographicCoordinateSystem} or NULL, if either a geographic system could not be
     * evaluated or the spatial reference is not of a type that derives a geographic system
     */
    public static IGeographicCoordinateSystem geographicSystemOf(ISpatialReference reference, ISoeContext ctx) {
        if (reference instanceof IProjectedCoordinateSystem) {
            try {
                IProjectedCoordinateSystem mapRef = (IProjectedCoordinateSystem) reference;
                return mapRef.getGeographicCoordinateSystem();
            } catch (Throwable t) {
                SoeSonarSootherUtil.forgetException(t);
                RuntimeException ex = ctx.getUncheckedException(t, ELogCode.ERROR_SPATIAL_REFERENCE, "failed to evaluate geographic coordinate system (%s)", String.valueOf(reference));
                ctx.getLog().warn(ELogCategory.MAP, ex);
                return null;
            }
        } else if (reference instanceof IGeographicCoordinateSystem) {
            return (IGeographicCoordinateSystem) reference;
        }
        return null;
    }

    public static ISpatialReference toSpatialReference(Type_Spatial_Reference_Syn mapSrSyn, ISoeContext ctx) {
        // Only a non-null wkid is looked at. If it cannot be resolved, the WKT is parsed instead,
        // while a bean with a WKT but no wkid returns null.
        if (mapSrSyn != null && mapSrSyn.getWkid() != null) {
            ISpatialReference result = createByWkid(mapSrSyn.getWkid(), ctx);
            if (result == null) {
                result = parseWkt(mapSrSyn.getWkt(), ctx);
            }
            return result;
        }
        return null;
    }

    public static Type_Spatial_Reference_Syn describeSpatialReference(ISpatialReference reference, ISoeContext ctx) {
        return buildSpatialReferenceSyn(reference, true, ctx);
    }

    public static Type_Spatial_Reference_Syn spatialReferenceSynByWkid(int wkid, ISoeContext ctx) {
        ISpatialReference srs = createByWkid(wkid, ctx);
        if (srs == null) {
            return null;
        }
        // Passing true asks for the extended description with WKT, type, geographic system and
        // unit.
        return buildSpatialReferenceSyn(srs, true, ctx);
    }

    private static Type_Spatial_Reference_Syn spatialReferenceSynByWkt(String wkt, ISoeContext ctx) {
        ISpatialReference srs = parseWkt(wkt, ctx);
        // A WKT that cannot be parsed gives a null reference, which buildSpatialReferenceSyn turns
        // into a null result.
        return buildSpatialReferenceSyn(srs, true, ctx);
    }

    private static ISpatialReference parseWkt(String wkt, ISoeContext ctx) {
        // Null or blank text returns null without creating any objects; if both imports fail, the
        // exceptions are swallowed and the result is also null.
        if (wkt != null && !wkt.trim().isEmpty()) {
            try {
                // first, try to create a projected coordinate system
                IProjectedCoordinateSystem pcs = (IProjectedCoordinateSystem) ctx.createObject(IProjectedCoordinateSystem.class, ProjectedCoordinateSystem.class);
                IESRISpatialReference sr = (IESRISpatialReference) pcs;
                int[] obj = new int[1];
                sr.importFromESRISpatialReference(wkt, obj);
                return pcs;
            } catch (Exception ex) {
                SoeSonarSootherUtil.forgetException(ex);
                try {
                    // if a projected coordinate system cannot be parsed from the coordinate system string,
                    // try creating a new geographic system
                    IGeographicCoordinateSystem gcs = (IGeographicCoordinateSystem) ctx.createObject(IGeographicCoordinateSystem.class, GeographicCoordinateSystem.class);
                    IESRISpatialReference sr = (IESRISpatialReference) gcs;
                    int[] obj = new int[1];
                    sr.importFromESRISpatialReference(wkt, obj);
                    return gcs;
                } catch (Exception ex2) {
                    SoeSonarSootherUtil.forgetException(ex2);
                    return null;
                }
            }
        }
        return null;
    }

    private static ISpatialReference createByWkid(int wkid, ISoeContext ctx) {
        try {
            // The outer catch covers a failure to create the factory and logs it; an unknown code
            // only falls through the inner catches and returns null without logging.
            ISpatialReferenceFactory factory = (ISpatialReferenceFactory) ctx.createObject(ISpatialReferenceFactory.class, SpatialReferenceEnvironment.class);
            try {
                // The projected system is tried first, so a code that is valid as a projected
                // system is never read as geographic.
                return factory.createProjectedCoordinateSystem(wkid);
            } catch (Exception ex) {
                SoeSonarSootherUtil.forgetException(ex);
                try {
                    return factory.createGeographicCoordinateSystem(wkid);
                } catch (Exception ex2) {
                    SoeSonarSootherUtil.forgetException(ex2);
                    return null;
                }
            }
        } catch (Throwable t) {
            SoeSonarSootherUtil.forgetException(t);
            RuntimeException ex = ctx.getUncheckedException(t, ELogCode.ERROR_SPATIAL_REFERENCE, "failed to parse spatial reference (epsg: %s)", wkid);
            ctx.getLog().warn(ELogCategory.MAP, ex);
            return null;
        }
    }

    /**
     * With extended set to false the output holds only the id and name; the nested geographic
     * system is built that way, which stops the recursion after one level. Any failure while
     * reading properties is logged and returns null for the whole description.
     */
    static Type_Spatial_Reference_Syn buildSpatialReferenceSyn(ISpatialReference reference, boolean extended, ISoeContext ctx) {
        try {
            if (reference == null) {
                return null;
            }
            Type_Spatial_Reference_Syn result = new Type_Spatial_Reference_Syn();
            result.setWkid(reference.getFactoryCode());
            result.setName(reference.getName());
            if (extended) {
                result.setWkt(exportWkt(reference, ctx));
                // Projected is checked before geographic; any other kind of reference is typed
                // UNKNOWN.
                result.setType(reference instanceof IProjectedCoordinateSystem ? Enum_Sr_Type.PROJECTED : reference instanceof IGeographicCoordinateSystem ? Enum_Sr_Type.GEOGRAPHIC : Enum_Sr_Type.UNKNOWN);
                IGeographicCoordinateSystem geo = geographicSystemOf(reference, ctx);
                if (geo != null) {
                    result.setGeo_Sr(buildSpatialReferenceSyn(geo, false, ctx));
                }
                ISpatialReferenceInfo info = null;
                if (reference instanceof IGeographicCoordinateSystem) {
                    info = ((IGeographicCoordinateSystem) reference).getCoordinateUnit();
                } else if (reference instanceof IProjectedCoordinateSystem) {
                    info = ((IProjectedCoordinateSystem) reference).getCoordinateUnit();
                }
                if (info != null) {
                    result.setLengthUnitFactoryCode(info.getFactoryCode());
                }
            }
            return result;
        } catch (Throwable t) {
            SoeSonarSootherUtil.forgetException(t);
            RuntimeException ex = ctx.getUncheckedException(t, ELogCode.ERROR_SPATIAL_REFERENCE, "failed to parse spatial reference props (%s)", String.valueOf(reference));
            ctx.getLog().warn(ELogCategory.MAP, ex);
            return null;
        }
    }
}
