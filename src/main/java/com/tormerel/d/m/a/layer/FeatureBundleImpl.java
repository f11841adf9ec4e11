/*
 * Immutable pair returned by FeatureBundleFactory: the layer detail, which is null when
 * LayerBundleFactory failed, and the selection symbol info, which SymbolFactory always supplies
 * even when its symbol is null.
 */
package com.tormerel.d.m.a.layer;

import com.tormerel.core.map.layerinfo.LayerSettings;
import com.tormerel.core.map.layerinfo.LayerSettingsDetail;
import com.tormerel.core.map.layerinfo.SymbolInfo;

final class FeatureBundleImpl implements LayerSettings {

    private final LayerSettingsDetail wrapper;
    private final SymbolInfo symbolInfo;

    FeatureBundleImpl(final LayerSettingsDetail layerWrapper, final SymbolInfo selectionSymbol) {
        wrapper = layerWrapper;
        symbolInfo = selectionSymbol;
    }

    @Override
    public final LayerSettingsDetail getWrapper() {
        return wrapper;
    }

    @Override
    public final SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

}
