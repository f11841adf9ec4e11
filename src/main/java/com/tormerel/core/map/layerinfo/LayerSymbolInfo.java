package com.tormerel.core.map.layerinfo;

/**
 * The workspace and dataset a layer draws from
 */
public interface LayerSymbolInfo {

    /**
     * Identifies the workspace; SymbolInfoFactory gives the same UUID for the same path.
     */
    String getUuid();

    String getDatasetInfo();
}
