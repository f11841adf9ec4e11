/*
 * Exposes the geographic transformations that a map uses when it projects between datums, read
 * through an object reference that the context keeps. getTransformations converts each entry of
 * the set into a transfer bean. findTransformation resolves the geographic systems of two spatial
 * references and returns the first transformation in the set that joins them, in either direction.
 * The set is fetched again through the reference on each access, so the instance holds no other
 * state.
 */
package com.tormerel.map.layer;

import com.esri.arcgis.carto.IMap;
import com.esri.arcgis.carto.IMapGeographicTransformations;
import com.esri.arcgis.geometry.IGeoTransformation;
import com.esri.arcgis.geometry.IGeoTransformationOperationSet;
import com.esri.arcgis.geometry.IGeographicCoordinateSystem;
import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.geometry.esriTransformDirection;
import com.tormerel.comm.beans.ssc.Type_Geotransformation_Syn;
import com.tormerel.data.sync.GeoTransformationRef;
import com.tormerel.handler.IObjectReference;
import com.tormerel.handler.ISoeContext;
import com.tormerel.util.GeoTransformationUtil;
import com.tormerel.util.SpatialReferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The geographic transformations a map projects with
 */
public final class GeoTransformationInfo {

    /**
     * Holds the map's transformation set through the context's reference rather than as a direct
     * object; set() unwraps it each time it is needed.
     */
    private final IObjectReference transformations;

    GeoTransformationInfo(IMap map, ISoeContext context) {
        transformations = context.getObjectReference(((IMapGeographicTransformations) map).getGeographicTransformations());
    }

    /**
     * The cast assumes the reference still holds the operation set that the constructor stored.
     */
    private IGeoTransformationOperationSet set() {
        return (IGeoTransformationOperationSet) transformations.get();
    }

    public List<Type_Geotransformation_Syn> getTransformations(ISoeContext context) {
        List<Type_Geotransformation_Syn> result = new ArrayList<>();
        // The count is read again on each pass, so the loop follows the set's current size.
        for (int i = 0; i < set().getCount(); i++) {
            Type_Geotransformation_Syn bean = GeoTransformationUtil.toGeotransformationSyn(set().getTransformation(i), context);
            // Transformations that the utility cannot convert come back as null and are left out,
            // so the list may be shorter than the set.
            if (bean != null) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * @return the map's transformation between the geographic systems of the two references, with
     *         the direction from the first to the second; null when the map has none
     */
    public GeoTransformationRef findTransformation(ISpatialReference source, ISpatialReference target, ISoeContext context) {
        // Either reference may lack a resolvable geographic system; that case ends the search with
        // null before any transformation is inspected.
        IGeographicCoordinateSystem from = SpatialReferenceUtil.geographicSystemOf(source, context);
        IGeographicCoordinateSystem to = SpatialReferenceUtil.geographicSystemOf(target, context);
        if (from == null || to == null) {
            return null;
        }
        for (int i = 0; i < set().getCount(); i++) {
            IGeoTransformation transformation = set().getTransformation(i);
            // One-element arrays act as out parameters that getSpatialReferences fills with the
            // transformation's two end systems.
            ISpatialReference[] start = new ISpatialReference[1];
            ISpatialReference[] end = new ISpatialReference[1];
            transformation.getSpatialReferences(start, end);
            // Systems are compared by factory code only. A transformation stored from A to B
            // matches a request from A to B here with forward direction.
            if (start[0].getFactoryCode() == from.getFactoryCode() && end[0].getFactoryCode() == to.getFactoryCode()) {
                return new GeoTransformationRef(transformation, esriTransformDirection.esriTransformForward, context);
            }
            // The same transformation also serves the opposite request: asking from B to A matches
            // here and is returned with reverse direction. The forward test runs first, so it wins
            // when both ends share one code.
            if (start[0].getFactoryCode() == to.getFactoryCode() && end[0].getFactoryCode() == from.getFactoryCode()) {
                return new GeoTransformationRef(transformation, esriTransformDirection.esriTransformReverse, context);
            }
        }
        // No transformation in the set joins the two systems.
        return null;
    }
}
