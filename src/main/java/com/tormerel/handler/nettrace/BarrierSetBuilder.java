/*
 * Builds an ArcObjects selection-set barrier object from the junction and edge barriers listed in
 * an analysis description. The constructor snapshots both barrier lists; createBarriers then
 * creates the object through the context, schedules its release, and feeds junction barriers
 * followed by edge barriers into it as class-id and object-id pairs.
 */
package com.tormerel.handler.nettrace;

import com.esri.arcgis.geodatabase.IGeometricNetwork;
import com.esri.arcgis.networkanalysis.ISelectionSetBarriers;
import com.esri.arcgis.networkanalysis.SelectionSetBarriers;
import com.tormerel.map.analysis.AnalysisDescription;
import com.tormerel.map.analysis.BarrierSpec;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Barrier set builder. Adds the client requested barriers to the selection set of network features.
 * <p/>
 */
final class BarrierSetBuilder {
  // =================================================== PRIVATE DATA =========================================== //

  private final AnalysisDescription description;
  private final ISoeContext context;
  private final IGeometricNetwork network;
  private final List junctionBarriers;
  private final List edgeBarriers;

  // =================================================== CONSTRUCTORS =========================================== //

  /**
   * Constructor.
   *
   * @param network network
   * @param description analysis description
   * @param context context
   */
  BarrierSetBuilder(final AnalysisDescription description, final IGeometricNetwork network, final ISoeContext context) {
    super();
    this.description = description;
    this.network = network;
    this.context = context;
    // Copies into new lists, so later changes to the description's barrier collections do not
    // alter what createBarriers adds.
    this.junctionBarriers = new ArrayList<>(description.getJunctionBarriers());
    this.edgeBarriers = new ArrayList<>(description.getEdgeBarriers());
  }

  /**
   * @return the set with client-defined barriers
   */
  final ISelectionSetBarriers createBarriers() {
    final ISelectionSetBarriers barriers = (ISelectionSetBarriers) this.context.createObject(ISelectionSetBarriers.class, SelectionSetBarriers.class);
    // Release is handed to the context for later rather than done here, since the object is
    // returned to the caller and still used after this method ends.
    this.context.releaseLater(barriers);
    this.addBarriers(this.junctionBarriers, barriers);
    this.addBarriers(this.edgeBarriers, barriers);
    return barriers;
  }

  // =================================================== PRIVATE METHODS ======================================== //

  private void addBarriers(final List barrierSpecs, final ISelectionSetBarriers barriers) {
    // An empty list adds nothing and writes no log line.
    if (barrierSpecs.isEmpty()) return;
    this.logDebug(String.format("Setting %dx barriers to selection set", barrierSpecs.size()));
    for (final Iterator iterator = barrierSpecs.iterator(); iterator.hasNext();) {
      // Each element must be a BarrierSpec, or this cast throws a ClassCastException; each spec
      // becomes one barrier keyed by its user class id and object id, for example class 7, object
      // 120.
      final BarrierSpec barrierSpec = (BarrierSpec) iterator.next();
      barriers.add(barrierSpec.getUserClassId(), barrierSpec.getObjectId());
    }
  }

  /**
   * Logs debugging messages.
   * 
   * @param message log message
   */
  private void logDebug(final String message) {
    this.context.getLog().fine(ELogCategory.HANDLER, message);
  }
}
