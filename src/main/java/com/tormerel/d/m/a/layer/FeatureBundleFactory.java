/*
 * Turns a map layer into LayerSettings. A layer that is not a full feature layer, or whose spec
 * settings mark it excluded, yields null. Otherwise the layer is wrapped in a handle and passed
 * first to LayerBundleFactory and then to SymbolFactory, and their results are paired in a
 * FeatureBundleImpl. Any exception is logged as a MAP warning and also yields null, so callers get
 * null for skipped and failed layers alike.
 */
package com.tormerel.d.m.a.layer;

import com.esri.arcgis.carto.IDisplayRelationshipClass;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.IFeatureSelection;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.geodatabase.ITableFields;
import com.tormerel.core.map.layerinfo.LayerSettings;
import com.tormerel.core.map.layerinfo.SymbolInfo;
import com.tormerel.map.context.LayerSpec;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.util.handle.ManagedHandle;
import com.tormerel.util.handle.scoped.HandleFactory;

import java.io.IOException;

public final class FeatureBundleFactory {

    public static LayerSettings createBundle(final ILayer layer, final LayerSpec spec, final ISoeContext context) {

        // Set before the try so the warning below still has a name when getName() itself throws.
        String layerName = "NA";

        try {
            layerName = layer.getName();

            // Non-feature layers are skipped quietly, with no log entry.
            if (!isFeatureLayer(layer)) {
                return null;
            }

            //if settings says we're excluding this layer
            if (spec.getSettings().isExcluded()) {
                return null;
            }

			final IFeatureLayer fLayer = (isFeatureLayer(layer)) ? (IFeatureLayer) layer : null;
			
			return buildBundle(fLayer, spec, context);
        }
        catch (final Exception e) {
            final RuntimeException re = context.getUncheckedException(e, ELogCode.ERROR_LAYER_PROPERTIES, 
                "failed to get area field from layer (layer name: %s, %s)", layerName, spec.getLayerId());

            context.getLog().warn(ELogCategory.MAP, re);
            return null;
        }

    }

    /**
     * The handle lives for the whole try block so both factories can use it; the symbol step also
     * takes the layer bundle because it reads the shape type from it.
     */
    private static FeatureBundleImpl buildBundle(final IFeatureLayer layer, final LayerSpec spec, final ISoeContext context) throws IOException {
		try(final ManagedHandle layerHandle = HandleFactory.wrapDeferred(layer, context)) {

			final LayerBundleImpl jLayer = LayerBundleFactory.create(layerHandle, spec, context);
			final SymbolInfo symbolBean = SymbolFactory.createSelectionSymbol(layerHandle, jLayer, spec, context);

			return new FeatureBundleImpl(jLayer, symbolBean);
		}
    }

    /**
     * All four interfaces are required because later steps cast this same layer object to
     * IFeatureLayer, ITableFields and IFeatureSelection.
     */
    private static boolean isFeatureLayer(final ILayer layer) {
        if (layer instanceof IFeatureLayer && layer instanceof ITableFields && 
            layer instanceof IDisplayRelationshipClass && layer instanceof IFeatureSelection) {
            return true;
        }

        return false;
    }

}
