package com.tormerel.handler.nettrace;

import com.esri.arcgis.carto.IFeatureLayer;
import com.tormerel.map.analysis.AnalysisDescription;
import com.tormerel.handler.ISoeContext;

/**
 * Resolves layer feature class id by layer id.
 */
final class LayerFeatureClassResolver {
  /**
   * Gets feature class id by layer id.
   * @param layerId layer id
   * @param description analysis description
   * @param context context
   * @return feature class id
   */
  static int getFeatureClassId(final int layerId, final AnalysisDescription description, final ISoeContext context) {
    // The layer is looked up in the map held by the description's class-layer cache. The cast
    // throws ClassCastException when that layer is not a feature layer.
    return ((IFeatureLayer) description.getClassLayerCache().getMap().getLayers().getLayer(layerId).getLayer(context)).getFeatureClass().getFeatureClassID();
  }
}
