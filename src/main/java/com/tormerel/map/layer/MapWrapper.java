package com.tormerel.map.layer;

import com.esri.arcgis.carto.IAnnotateMap;
import com.esri.arcgis.carto.IMap;
import com.esri.arcgis.carto.IMapOverposter;
import com.esri.arcgis.carto.IOverposterOptions;
import com.esri.arcgis.carto.IOverposterProperties;
import com.esri.arcgis.geometry.ISpatialReference;
import com.tormerel.comm.beans.ssc.Enum_Status_Info_Type;
import com.tormerel.comm.beans.ssc.Type_Map_Wrapper_Info;
import com.tormerel.map.context.ContextFactory;
import com.tormerel.map.context.MapContext;
import com.tormerel.handler.IObjectReference;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.util.SpatialReferenceUtil;

import java.util.Date;

/**
 * Holds the map-level information parsed from a map: its layers, geotransformations,
 * annotation engine, reference scale and the number of accesses.
 */
public final class MapWrapper {

    private final String mapName;

    private final String mapKey;

    private final String mapDocument;

    private final long lastModified;

    private int accessCount;

    private final MapLayerFilter layers;

    private final GeoTransformationInfo geoTransformations;

    private final IObjectReference annotationEngine;

    private final IObjectReference spatialReference;

    private final double referenceScale;

    private final boolean rotateLabels;

    private final Type_Map_Wrapper_Info info;


    /**
     * Establishes a new {@link MapWrapper} for the given map.
     *
     * @param iMap
     *            the current map
     * @param context
     *            the current context
     * @param mapName
     *            the map name
     * @param mapKey
     *            the map key
     * @param mapDocument
     *            the map document
     * @param lastModified
     *            the last modified time
     */
    MapWrapper(IMap iMap, ISoeContext context, String mapName, String mapKey, String mapDocument, long lastModified) {
        this.mapName = mapName;
        this.mapKey = mapKey;
        this.mapDocument = mapDocument;
        // The context label uses the map name and document only for identification.
        MapContext mapContext = ContextFactory.forMap(String.format("map: %s, mxd: %s", mapName, mapDocument));
        ISpatialReference sr = iMap.getSpatialReference();
        layers = new MapLayerFilter(mapContext, iMap, context);
        spatialReference = context.getObjectReference(sr);
        geoTransformations = new GeoTransformationInfo(iMap, context);
        annotationEngine = context.getObjectReference(iMap.getAnnotationEngine());
        referenceScale = iMap.getReferenceScale();
        rotateLabels = MapWrapper.evaluateRotateLabels(iMap, context);
        this.lastModified = lastModified;
        this.accessCount = 0;
        this.info = new Type_Map_Wrapper_Info();
        this.info.setMap_Document(mapDocument);
        this.info.setLast_Modified(String.valueOf(new Date(lastModified)));
        this.info.setMap_Name(mapName);
        this.info.setLayer_Count(layers.getLayers().size());
        this.info.setMap_Sr(SpatialReferenceUtil.describeSpatialReference(sr, context));
        this.info.setReference_Scale(referenceScale);
        this.info.setType(Enum_Status_Info_Type.MAP___WRAPPER);
    }


    /**
     * A failure to read the overposter options is logged and read as not rotated.
     */
    private static boolean evaluateRotateLabels(IMap map, ISoeContext context) {
        String name = "NA";
        try {
            name = map.getName();
            IMapOverposter mapOverposter = (IMapOverposter) map;
            IOverposterProperties overposterProperties = mapOverposter.getOverposterProperties();
            if (overposterProperties instanceof IOverposterOptions) {
                IOverposterOptions overposterOptions = (IOverposterOptions) overposterProperties;
                return overposterOptions.isRotateLabelWithDataFrame();
            }
            return false;
        } catch (Exception e) {
            RuntimeException ex = context.getUncheckedException(e, ELogCode.ERROR_MXD, "failed to evaluate the rotate-label-with-dataframe property (map name: %s)", name);
            context.getLog().warn(ELogCategory.MAP, ex);
            return false;
        }
    }


    /**
     * Increments the access count.
     */
    public final void incrementAccessCount() {
        accessCount++;
    }


    /**
     * The info object is shared; each call refreshes the access count in it.
     */
    public final Type_Map_Wrapper_Info getInfo() {
        info.setAccess_Count(accessCount);
        return info;
    }


    /**
     * Returns the last modified.
     *
     * @return the last modified
     */
    public final long getLastModified() {
        return lastModified;
    }


    /**
     * Returns the reference scale.
     *
     * @return the reference scale
     */
    public final double getReferenceScale() {
        return referenceScale;
    }


    /**
     * Returns whether the labels in the loaded map/MXD document are rotated with
     * the data frame or not.
     *
     * @return whether the labels in the loaded map/MXD document are rotated with
     *         the data frame or not
     */
    public final boolean isRotateLabels() {
        return rotateLabels;
    }


    /**
     * Returns the annotation engine.
     *
     * @return the annotation engine
     */
    public final IAnnotateMap getAnnotationEngine() {
        return (IAnnotateMap) annotationEngine.get();
    }


    /**
     * Stays consistent with equals: a null key adds nothing to the hash.
     */
    @Override
    public final int hashCode() {
        return mapName.hashCode() + (mapKey != null ? mapKey.hashCode() : 0);
    }


    /**
     * Wrappers with a null key never equal any wrapper, not even themselves.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof MapWrapper) {
            MapWrapper rs = (MapWrapper) o;
            if (rs.mapKey != null && mapKey != null && rs.mapKey.equals(mapKey) && rs.mapName.equals(mapName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the map name.
     *
     * @return the map name
     */
    public final String getMapName() {
        return mapName;
    }


    /**
     * Returns the map key.
     *
     * @return the map key
     */
    public final String getMapKey() {
        return mapKey;
    }


    /**
     * Returns the layers.
     *
     * @return the layers
     */
    public final MapLayerFilter getLayers() {
        return layers;
    }


    /**
     * Returns the geotransformations.
     *
     * @return the geotransformations
     */
    public final GeoTransformationInfo getGeoTransformations() {
        return geoTransformations;
    }
}
