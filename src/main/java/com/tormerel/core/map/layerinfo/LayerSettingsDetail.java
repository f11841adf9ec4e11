/*
 * Bundles a feature layer's feature class, length and area, and dataset information.
 */
package com.tormerel.core.map.layerinfo;

public interface LayerSettingsDetail {

    FeatureClassInfo getFeatureInfo();

    LengthAreaInfo getLengthAreaInfo();

    LayerSymbolInfo getSymbolInfo();
}
