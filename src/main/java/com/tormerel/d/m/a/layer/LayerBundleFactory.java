/*
 * Builds the LayerBundleImpl for a feature layer. It opens the layer's feature class, then parses
 * field info, length and area info, and symbol info in that order, handing the field info to the
 * length and area step. A missing feature class is raised as a data error. Any failure is logged
 * as a MAP warning naming the layer id, layer name and data source type, and yields null.
 */
package com.tormerel.d.m.a.layer;

import com.esri.arcgis.carto.IFeatureLayer;
import com.tormerel.core.map.layerinfo.LayerSymbolInfo;
import com.tormerel.core.map.layerinfo.LengthAreaInfo;
import com.tormerel.map.context.LayerSpec;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.util.handle.ManagedHandle;
import com.tormerel.util.handle.scoped.HandleFactory;

import java.io.IOException;

public final class LayerBundleFactory {

    public static LayerBundleImpl create(final ManagedHandle layerHandle, final LayerSpec spec, final ISoeContext context) {

        try {
            //the ManagedHandle releases the feature class returned by getFeatureClass() when the block ends
            try(final ManagedHandle fClassHandle = HandleFactory.wrapImmediate(((IFeatureLayer) layerHandle.get()).getFeatureClass(), context)) {

                // Thrown so the catch below logs it together with the layer's name and data source
                // type.
                if (fClassHandle.get() == null) {
                    throw context.getUncheckedException(null, ELogCode.ERROR_DATA, 
                                        "feature class not available for layer :: please check your service for broken datasources.");
                }

                // parseFeatureClass returns null on failure; that null is passed on to the length
                // and area step and kept in the bundle.
                final FeatureClassInfoImpl fcInfo = FeatureClassInfoFactory.parseFeatureClass(fClassHandle, layerHandle, spec, context);
                final LengthAreaInfo lengthArea = LengthAreaInfoFactory.parseLengthAreaInfo(layerHandle, fClassHandle, fcInfo, spec, context);
                final LayerSymbolInfo symbolInfo = SymbolInfoFactory.parseSymbolInfo(layerHandle, fClassHandle, spec, context);

                return new LayerBundleImpl(fcInfo, lengthArea, symbolInfo);
            }
        }
        catch (final Exception e) {
            // Name and type are read only for the message; each stays null if its read throws an
            // IOException.
            String layerName = null;
            String dsType = null;

            try {
                layerName = ((IFeatureLayer) layerHandle.get()).getName();
                dsType = ((IFeatureLayer) layerHandle.get()).getDataSourceType();
            }
            catch (final IOException ioe) {
                //fall back to "n/a" below
            }

            layerName = (layerName != null) ? layerName : "n/a" ;
            dsType = (dsType != null) ? dsType : "n/a" ;

            final RuntimeException re = context.getUncheckedException(e, ELogCode.ERROR_LAYER_PROPERTIES, 
                            "failed to get feature-class-wrapper from layer (%s) :: layer (name: %s :: type: %s)", 
                            spec.getLayerId(), layerName, dsType);

            context.getLog().warn(ELogCategory.MAP, re);

            return null;
        }

    }

}
