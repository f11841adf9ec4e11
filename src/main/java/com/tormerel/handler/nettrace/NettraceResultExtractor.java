package com.tormerel.handler.nettrace;

import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.geodatabase.IEnumNetEID;
import com.esri.arcgis.geodatabase.IFeature;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IFeatureClassProxy;
import com.esri.arcgis.geodatabase.INetworkClass;
import com.esri.arcgis.networkanalysis.EIDHelper;
import com.esri.arcgis.networkanalysis.IEIDHelper;
import com.esri.arcgis.networkanalysis.IEIDInfo;
import com.esri.arcgis.networkanalysis.IEnumEIDInfo;
import com.tormerel.comm.util.Objects;
import com.tormerel.map.analysis.AnalysisDescription;
import com.tormerel.map.analysis.AnalysisResult;
import com.tormerel.map.analysis.BarrierSpec;
import com.tormerel.map.analysis.ResultWarning;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.map.layer.MapLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Result extractor that converts results from enumerators into result object introduced in this SOE.
 * <p/>
 */
final class NettraceResultExtractor {

  // =================================================== PRIVATE DATA =========================================== //

  /**
   * Analysis description
   */
  private final AnalysisDescription description;

  /**
   * Network class providing the geometric network
   */
  private INetworkClass networkClass;

  /**
   * Junction enumerators
   */
  private IEnumNetEID[] junctionEids;

  /**
   * Edge enumerators
   */
  private IEnumNetEID[] edgeEids;

  /**
   * Counter to keep number of returned features.
   */
  private int featureCount;

  /**
   * Max time of extraction time. When that time is reached we stop the iteration and report partial result to the
   * client.
   */
  private long deadline;

  private final ISoeContext context;

  // =================================================== CONSTRUCTORS =========================================== //

  /**
   * Constructor.
   *
   * @param description analysis description
   * @param networkClass network class
   * @param junctionEids enumeration of selected junctions
   * @param segmentEids enumeration of selected segments
   * @param context context
   */
  NettraceResultExtractor(final AnalysisDescription description, final INetworkClass networkClass,
      final IEnumNetEID[] junctionEids, final IEnumNetEID[] segmentEids, final ISoeContext context) {
    super();
    this.description = description;
    this.networkClass = networkClass;
    // The arrays are copied, and only element 0 of each is read during extraction.
    this.junctionEids = Arrays.copyOf(junctionEids, junctionEids.length);
    this.edgeEids = Arrays.copyOf(segmentEids, segmentEids.length);
    this.context = context;
  }

  // =================================================== PUBLIC METHODS ========================================= //

  /**
   * Accesses enumerators and extracts the result from returned enumerator information. SOE restricts the number of
   * features returned and takes the longest time that the extraction is allowed to take. When either the timeout or
   * number of features is reached we stop the enumeration and report partial result to the client.
   *
   * @return extracted result
   */
  final AnalysisResult extractResults() {
    // This is set only after the helper is fully configured, and the finally block releases
    // whatever it holds.
    IEIDHelper eidHelper = null;
    try {
      this.logDebug("Extracting the results, using timeout " + this.description.getTimeoutMs() + " ms.");
      final IEIDHelper helper = (IEIDHelper) this.context.createObject(IEIDHelper.class, EIDHelper.class);
      helper.setGeometricNetworkByRef(this.networkClass.getGeometricNetwork());
      // Each EID info carries its feature for the class and OID lookup. Geometry is not needed.
      helper.setReturnFeatures(true);
      helper.setReturnGeometries(false);
      eidHelper = helper;

      // The deadline is fixed once, so a single timeout covers both the junction and the edge
      // loop.
      this.deadline = System.currentTimeMillis() + this.description.getTimeoutMs();

      final AnalysisResult result = new AnalysisResult();

      // stores the selected objects to the result
      for (final BarrierSpec barrierSpec : this.description.getSelectedObjects()) {
        // Selected objects count toward max features, so they leave less room for traced features.
        this.addResult(barrierSpec.getLayerId(), barrierSpec.getObjectId(), result);
      }

      // iterate through the junctions
      this.logDebug("Extracting junctions.");
      // Only the first enumerator of each array is read.
      IEnumEIDInfo enumerator = eidHelper.createEnumEIDInfo(this.junctionEids[0]);
      enumerator.reset();
      // this storage will hold all the layers belonging to the feature class
      final Map featureClasses = new HashMap();
      IEIDInfo eidInfo;
      // next() runs before the limit checks. When the count or the deadline stops the loop,
      // eidInfo still holds an element that was not processed, and the warning below fires. Limits
      // are checked per feature only, so a feature in several layers can push the count past the
      // maximum.
      while (((eidInfo = enumerator.next()) != null) && (this.featureCount < this.description.getMaxFeatures()) && (System.currentTimeMillis() < this.deadline)) {
        final IFeature feature = eidInfo.getFeature();
        final IFeatureClassProxy featureClass = new IFeatureClassProxy(feature.esri_getClass());
        if (!featureClasses.containsKey(featureClass)) {
          featureClasses.put(featureClass, this.getLayerIdsForClass(featureClass));
        }
        final List layerIds = (List) featureClasses.get(featureClass);
        if (this.matchesRequestedLayers(layerIds)) {
          // add the feature to response if it is in requested layers
          for (final Iterator it = layerIds.iterator(); it.hasNext();) {
            final int layerId = (Integer) it.next();
            // Once any of the class's layers passes the filter, the feature is added under every
            // layer of that class.
            result.addJunction(layerId, feature.getOID());
            // A feature is counted once for each layer it is added under.
            ++this.featureCount;
          }
        }
      }
      // ... have not returned all the junctions?
      if (eidInfo != null) {
        result.addWarning(ResultWarning.NOT_ALL_JUNCTIONS_RETURNED);
      }

      // iterate through the edges
      this.logDebug("Extracting edges.");
      enumerator = eidHelper.createEnumEIDInfo(this.edgeEids[0]);
      enumerator.reset();
      featureClasses.clear();
      // The feature count and deadline carry over from the junction loop. If junctions used up the
      // limit, no edges are read, but one next() still runs, so the warning fires when any edge
      // exists.
      while (((eidInfo = enumerator.next()) != null) && (this.featureCount < this.description.getMaxFeatures()) && (System.currentTimeMillis() < this.deadline)) {
        final IFeature feature = eidInfo.getFeature();
        final IFeatureClassProxy featureClass = new IFeatureClassProxy(feature.esri_getClass());
        // resolve features by layers, if not done before
        if (!featureClasses.containsKey(featureClass)) {
          featureClasses.put(featureClass, this.getLayerIdsForClass(featureClass));
        }
        final List layers = (List) featureClasses.get(featureClass);
        if (this.matchesRequestedLayers(layers)) {
          // add the feature to response if it is in requested layers
          for (final Iterator layerIterator = layers.iterator(); layerIterator.hasNext();) {
            this.addResult((Integer) layerIterator.next(), feature.getOID(), result);
          }
        }
      }
      // ... have not returned all the edges?
      if (eidInfo != null) {
        result.addWarning(ResultWarning.NOT_ALL_EDGES_RETURNED);
      }
      return result;
    } finally {
      this.context.releaseImmediately(eidHelper);
    }
  }

  // ================================================== PRIVATE METHODS ========================================== //
  
  /**
   * Adds the object to the result, increases feature counter.
   *
   * @param layerIndex layer id
   * @param objectId object id
   * @param result result
   */
  private void addResult(final int layerIndex, final int objectId, final AnalysisResult result) {
    result.addEdge(layerIndex, objectId);
    // Junctions do not come through here and count themselves.
    ++this.featureCount;
  }

  /**
   * Gets: is the feature part of the selected layers?
   *
   * @param layerIds list with layered to which the feature belong
   * @return feature belongs to the layered requested by the client?
   */
  private boolean matchesRequestedLayers(final List layerIds) {
    /*
     * This logic uses layers that are switched off (no logic is checking layer visibility).
     */
    if (Objects.isVoid(layerIds)) {
      // A class that resolves to no layer is never reported.
      return false;
    } else if (!this.description.hasObjectFilter()) {
      // enable all layers?
      return true;
    } else {
      // With an object filter, one matching layer id is enough.
      for (final Iterator it = layerIds.iterator(); it.hasNext();) {
        if (this.description.containsObject((Integer) it.next())) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Gets ids of layers that belongs to this feature class.
   *
   * @param featureClass feature class
   * @return list with layers that resolves to the feature class
   */
  private List getLayerIdsForClass(final IFeatureClass featureClass) {
    // speedup a bit with the cache
    if (this.description.getClassLayerCache().contains(featureClass.getObjectClassID())) {
      // A cache hit skips the scan over all map layers.
      return this.description.getClassLayerCache().get(featureClass.getObjectClassID());
    } else {
      final List result = new ArrayList();
      // Otherwise every map layer is scanned, and only feature layers are compared.
      for (final Iterator it = this.description.getClassLayerCache().getMap().getLayers().getLayerMap().entrySet().iterator(); it.hasNext();) {
        final Map.Entry entry = (Map.Entry) it.next();
        if (isFeatureLayer(entry)) {
          this.matchLayer(featureClass, entry, result);
        }
      }
      // to the log if nothing has been returned
      if (result.isEmpty()) {
        // An unmatched class is never put into the class-layer cache, so later extractions scan
        // for it again.
        this.context.getLog().info(ELogCategory.HANDLER, "Feature class "
            + featureClass.getAliasName() + " could not be resolved to the Examplesoft feature layer.");
      }
      return result;
    }
  }

  /**
   * @return layer is a feature layer
   * @param entry layer entry
   */
  private static boolean isFeatureLayer(final Map.Entry entry) {
    // This filters out other layer types before matchLayer opens the layer.
    return ((MapLayer) entry.getValue()).isLayerType(IFeatureLayer.class);
  }

  /**
   * Matches layer to feature class and adds to layer list.
   * @param featureClass feature class
   * @param entry layer entry
   * @param result list with layers
   */
  private void matchLayer(final IFeatureClass featureClass, final Map.Entry entry, final List result) {
    final MapLayer layer = (MapLayer) entry.getValue();
    final ILayer featureLayer = layer.getLayer(this.context);
    // The layer matches when its feature class equals the given class.
    if ((featureLayer instanceof IFeatureLayer) && featureClass.equals(((IFeatureLayer) featureLayer).getFeatureClass())) {
      // just put the class/layer ids association to cache
      this.description.getClassLayerCache().put((Integer) entry.getKey(), featureClass.getObjectClassID());
      // A class can match several layers, and each one is appended.
      result.add((Integer) entry.getKey());
    }
  }

  /**
   * Logs debugging messages.
   * @param message log message
   */
  private void logDebug(final String message) {
    this.context.getLog().fine(ELogCategory.HANDLER, message);
  }
}
