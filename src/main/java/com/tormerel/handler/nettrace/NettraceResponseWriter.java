/*
 * Copies the junction and edge objects of an analysis result into the response payload, one entry
 * per layer id listing the object ids found on that layer. The features array is replaced first,
 * junction entries are appended before edge entries, and any runtime failure is rethrown through
 * the context as a handler error.
 */
package com.tormerel.handler.nettrace;

import com.tormerel.comm.beans.ssc.Array_Of_Nettrace_Results;
import com.tormerel.comm.beans.ssc.Type_Nettrace_Result;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Nettrace_Run_Analysis;
import com.tormerel.map.analysis.AnalysisResult;
import com.tormerel.map.analysis.ObjectRef;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Writer of nettrace run analysis result into JSON response data.
 */
final class NettraceResponseWriter {
  /**
   * Fills nettrace run analysis response payload.
   * @param context context
   * @param result result of the network tracing action.
   * @param response response payload
   */
  static void fillResponse(final ISoeContext context, final AnalysisResult result, final Type_Subresponse_Nettrace_Run_Analysis response) {
    try {
      // Replaces any features array already on the response, so calling this again discards
      // entries written before.
      response.setFeatures(new Array_Of_Nettrace_Results());
      if (result.getWarnings().isEmpty()) {
        // warnings are not written to the response
      }
      for (final Iterator entryIterator = result.getJunctionObjects().entrySet().iterator(); entryIterator.hasNext();) {
        final Map.Entry entry = (Map.Entry) entryIterator.next();
        final Type_Nettrace_Result historyItem = new Type_Nettrace_Result();
        // Map keys must be Integer layer ids and values sets of ObjectRef, or a ClassCastException
        // is thrown and wrapped below; key 3 with refs for objects 10 and 11 gives one entry with
        // layer 3 and ids 10 and 11.
        historyItem.setLayerId((Integer) entry.getKey());
        for (final Iterator objectRefIterator = ((Set) entry.getValue()).iterator(); objectRefIterator.hasNext();) {
          historyItem.getObjectIds().add(((ObjectRef) objectRefIterator.next()).getObjectId());
        }
        response.getFeatures().getNettrace_Results().add(historyItem);
      }

      // Edges are written as separate entries, so a layer holding both junction and edge results
      // appears twice in the response.
      for (final Iterator entryIterator = result.getEdgeObjects().entrySet().iterator(); entryIterator.hasNext();) {
        final Map.Entry entry = (Map.Entry) entryIterator.next();
        final Type_Nettrace_Result historyItem = new Type_Nettrace_Result();
        historyItem.setLayerId((Integer) entry.getKey());
        for (final Iterator objectRefIterator = ((Set) entry.getValue()).iterator(); objectRefIterator.hasNext();) {
          historyItem.getObjectIds().add(((ObjectRef) objectRefIterator.next()).getObjectId());
        }
        response.getFeatures().getNettrace_Results().add(historyItem);
      }
      return;
    } catch (final RuntimeException e) {
      throw context.getUncheckedException(e, ELogCode.ERROR_HANDLER, "Converting nettrace run analysis result to JSON response failed.");
    }
  }
}
