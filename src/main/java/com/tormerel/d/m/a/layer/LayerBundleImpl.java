/*
 * Immutable holder for the three parts LayerBundleFactory builds from one feature layer: field
 * info, length and area info, and layer symbol info. The field info may be null when feature-class
 * parsing failed. SymbolFactory reads the shape type from the length and area part.
 */
package com.tormerel.d.m.a.layer;

import com.tormerel.core.map.layerinfo.FeatureClassInfo;
import com.tormerel.core.map.layerinfo.LayerSettingsDetail;
import com.tormerel.core.map.layerinfo.LayerSymbolInfo;
import com.tormerel.core.map.layerinfo.LengthAreaInfo;

final class LayerBundleImpl implements LayerSettingsDetail {

    private final FeatureClassInfo featureInfo;
    private final LengthAreaInfo lengthAreaInfo;
    private final LayerSymbolInfo symbolInfo;

    LayerBundleImpl(final FeatureClassInfo fcInfo, final LengthAreaInfo lengthArea, final LayerSymbolInfo symbols) {
        featureInfo = fcInfo;
        lengthAreaInfo = lengthArea;
        symbolInfo = symbols;
    }

    @Override
    public final FeatureClassInfo getFeatureInfo() {
        return featureInfo;
    }

    @Override
    public final LengthAreaInfo getLengthAreaInfo() {
        return lengthAreaInfo;
    }

    @Override
    public final LayerSymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

}
