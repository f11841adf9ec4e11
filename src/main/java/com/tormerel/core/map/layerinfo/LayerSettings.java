package com.tormerel.core.map.layerinfo;

/**
 * What is known of a feature layer: its details and its selection symbol
 */
public interface LayerSettings {

    /**
     * The details: feature class, length and area fields, and workspace and dataset.
     */
    LayerSettingsDetail getWrapper();

    SymbolInfo getSymbolInfo();
}
