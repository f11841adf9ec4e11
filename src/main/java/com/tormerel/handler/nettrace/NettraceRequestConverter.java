/*
 * Turns a nettrace run-analysis request payload into an AnalysisDescription for the trace.
 * toAnalysisDescription maps the analysis type, takes the service and map names from the layer
 * info of the first flag, builds the description on the resolved map wrapper and copies the
 * limits. It then converts flags and barriers one at a time through toTraceFlag, which resolves
 * each flag's feature class id through the description. The request must carry at least one
 * junction or edge flag, and runtime failures along the way are rewrapped as a handler error.
 */
package com.tormerel.handler.nettrace;

import com.tormerel.comm.beans.ssc.Type_Layer_Info_Remote;
import com.tormerel.comm.beans.ssc.Type_Nettrace_Flag;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Nettrace_Run_Analysis;
import com.tormerel.comm.util.Objects;
import com.tormerel.map.analysis.AnalysisDescription;
import com.tormerel.map.analysis.AnalysisOption;
import com.tormerel.map.analysis.AnalysisType;
import com.tormerel.map.analysis.TraceFlag;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.map.layer.MapWrapper;
import com.tormerel.map.layer.MapWrapperFactory;

import java.io.IOException;

/**
 * Converter that converts the nettrace run analysis request payload into analysis description.
 */
final class NettraceRequestConverter {
  // =================================================== PRIVATE DATA =========================================== //

  /**
   * Nettrace request.
   */
  private final Type_Subrequest_Nettrace_Run_Analysis request;

  private final ISoeContext context;

  // =================================================== CONSTRUCTORS =========================================== //

  /**
   * Constructor.
   * @param requestPayload request POST data
   * @param context context of the request
   */
  NettraceRequestConverter(final Type_Subrequest_Nettrace_Run_Analysis requestPayload, final ISoeContext context) {
    super();
    this.request = requestPayload;
    this.context = context;
  }


  // =================================================== PUBLIC METHODS ========================================= //


  /**
   * Converts the request to the analysis description.
   * @return analysis description
   */
  final AnalysisDescription toAnalysisDescription() {
    // The catch below also wraps the IllegalArgumentExceptions thrown inside this block, so
    // callers see them as ERROR_HANDLER failures.
    try {

      // request type
      if (null == this.request.getType_Analysis()) {
        throw new IllegalArgumentException("Type of nettrace analysis is missing!");
      }
      // translate the analysis type
      final AnalysisType type;
      switch (this.request.getType_Analysis()) {
        case TRACE___DOWNSTREAM:
          type = AnalysisType.TRACE_DOWNSTREAM;
          break;
        case TRACE___UPSTREAM:
          type = AnalysisType.TRACE_UPSTREAM;
          break;
        case FIND___DISCONNECTED:
          type = AnalysisType.FIND_DISCONNECTED;
          break;
        case FIND___CONNECTED:
        // FIND___CONNECTED and any request type not listed above both become FIND_CONNECTED.
        default:
          type = AnalysisType.FIND_CONNECTED;
          break;
      }
      // Layer info comes from the first flag only; a request with neither junction nor edge flags
      // fails here.
      final Type_Layer_Info_Remote remoteLayerInfo = this.getRemoteLayerInfo();
      final String serviceName = remoteLayerInfo.getService_Name();
      final String mapName = remoteLayerInfo.getMap_Name();
      // need service and map names to parametrize the analysis description correctly
      if (Objects.isVoid(serviceName)) {
        throw this.context.getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS, "service name is missing)");
      }
      if (Objects.isVoid(mapName)) {
        throw this.context.getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS, "name of the map (dataframe) is missing)");
      }
      final MapWrapper mapWrapper = MapWrapperFactory.getMapWrapper(this.context, serviceName, mapName);

      // The description must exist before the flag loops, because toTraceFlag resolves each
      // feature class id through its class layer cache; the layer id comes from the same first
      // flag as the names above.
      final AnalysisDescription description = new AnalysisDescription(type, mapWrapper, this.getRemoteLayerInfo().getLayerId());

      description.setOption(AnalysisOption.DEFAULT);
      // Max features and timeout are copied unchanged, with no range check here.
      description.setMaxFeatures(this.request.getMax_Features_Returned());
      description.setTimeoutMs(this.request.getTimeout_In_Milliseconds());


      // Flags must be set if exist
      if (!this.request.getJunction_Flags().isEmpty()) {
        // Only the first flag group in the list is read, and any further groups are ignored; each
        // flag in that group becomes one junction flag.
        for (final Type_Nettrace_Flag flag : this.request.getJunction_Flags().get(0).getNettrace_Flags()) {
          final TraceFlag traceFlag = this.toTraceFlag(flag, description);
          if (traceFlag != null) {
            description.addJunctionFlag(traceFlag);
          }
        }
      }
      if (!this.request.getEdge_Flags().isEmpty()) {
        for (final Type_Nettrace_Flag flag : this.request.getEdge_Flags().get(0).getNettrace_Flags()) {
          final TraceFlag traceFlag = this.toTraceFlag(flag, description);
          if (traceFlag != null) {
            description.addEdgeFlag(traceFlag);
          }
        }
      }
      // Barriers use the same flag payload type and the same toTraceFlag conversion as flags, but
      // go to the barrier lists of the description.
      if (!this.request.getJunction_Barriers().isEmpty()) {
        for (final Type_Nettrace_Flag flag : this.request.getJunction_Barriers().get(0).getNettrace_Flags()) {
          final TraceFlag traceFlag = this.toTraceFlag(flag, description);
          if (traceFlag != null) {
            description.addJunctionBarrier(traceFlag);
          }
        }
      }
      if (!this.request.getEdge_Barriers().isEmpty()) {
        for (final Type_Nettrace_Flag flag : this.request.getEdge_Barriers().get(0).getNettrace_Flags()) {
          final TraceFlag traceFlag = this.toTraceFlag(flag, description);
          if (traceFlag != null) {
            description.addEdgeBarrier(traceFlag);
          }
        }
      }
      return description;
    } catch (final RuntimeException e) {
      // Any RuntimeException from the steps above, including an index error from an empty flag
      // group, is reported as this one conversion failure.
      throw this.context.getUncheckedException(e, ELogCode.ERROR_HANDLER, "Converting nettrace run analysis request to analysis description failed.");
    }
  }

  /**
   * Gets remote layer info
   * @return remote layer information
   */
  private Type_Layer_Info_Remote getRemoteLayerInfo() {
    // Junction flags take precedence over edge flags; get(0) on the inner flag list assumes the
    // first group holds at least one flag, otherwise an IndexOutOfBoundsException is thrown.
    if (!this.request.getJunction_Flags().isEmpty()) {
      return this.request.getJunction_Flags().get(0).getNettrace_Flags().get(0).getLayer_Info_Remote();
    }
    if (!this.request.getEdge_Flags().isEmpty()) {
      return this.request.getEdge_Flags().get(0).getNettrace_Flags().get(0).getLayer_Info_Remote();
    }
    throw new IllegalArgumentException("There are no junction or edge flags set in the nettrace run analysis request!");
  }

  // ================================================== PRIVATE METHODS ========================================= //


  /**
   * Converts flag json to trace flag description.
   *
   * @param jsonFlag json flag
   * @param description analysis description
   * @return flag description
   */
  private TraceFlag toTraceFlag(final Type_Nettrace_Flag jsonFlag, final AnalysisDescription description) {
    try {
      final TraceFlag traceFlag = new TraceFlag();
      // The same remote layer id is stored as the layer index and used to look up the feature
      // class id; for layer 4 the index is 4 and the class id is that of layer 4's feature class.
      traceFlag.setLayerIndex(jsonFlag.getLayer_Info_Remote().getLayerId());
      traceFlag.setFeatureClassId(LayerFeatureClassResolver.getFeatureClassId(jsonFlag.getLayer_Info_Remote().getLayerId(), description, this.context));
      traceFlag.setObjectId(jsonFlag.getObjectId());
      // The selection point is optional; without it the flag carries only layer, class and object
      // ids.
      if (null != jsonFlag.getSelection_Point()) {
        traceFlag.setPoint(jsonFlag.getSelection_Point().getX(), jsonFlag.getSelection_Point().getY());
      }
      return traceFlag;
    } catch (final IOException e) {
      // The IOException is logged at severe level in the MAP category before the unchecked
      // exception is thrown.
      this.context.getLog().severe(ELogCategory.MAP, e);
      throw this.context.getUncheckedException(e, ELogCode.ERROR_DATA, "failed to resolve the feature of a flag or barrier");
    }
  }
}
