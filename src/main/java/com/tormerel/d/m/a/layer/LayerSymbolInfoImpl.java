/*
 * Immutable holder of what SymbolInfoFactory computes: the workspace UUID and the dataset name,
 * both returned exactly as given, null included.
 */
package com.tormerel.d.m.a.layer;

import com.tormerel.core.map.layerinfo.LayerSymbolInfo;

final class LayerSymbolInfoImpl implements LayerSymbolInfo {

    private final String uuid;
    private final String datasetInfo;

    LayerSymbolInfoImpl(final String uuid, final String datasetInfo) {
        this.uuid = uuid;
        this.datasetInfo = datasetInfo;
    }

    @Override
    public final String getUuid() {
        return uuid;
    }

    @Override
    public final String getDatasetInfo() {
        return datasetInfo;
    }
}
