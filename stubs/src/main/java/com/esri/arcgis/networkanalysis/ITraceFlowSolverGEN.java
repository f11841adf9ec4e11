// Stand-in for the GIS host: traces a network from flags.
package com.esri.arcgis.networkanalysis;

import com.esri.arcgis.geodatabase.IEnumNetEID;

/**
 * Flow methods: 0 upstream, 1 downstream, 2 connected. Flow elements: 0 junctions, 1 edges, 2
 * both. The found junctions and edges are put into slot 0 of the arrays.
 */
public interface ITraceFlowSolverGEN {

    void putJunctionOrigins(IJunctionFlag[] flags);

    void putEdgeOrigins(IEdgeFlag[] flags);

    void setTraceIndeterminateFlow(boolean traceIndeterminateFlow);

    void findFlowElements(int flowMethod, int flowElements, IEnumNetEID[] junctions, IEnumNetEID[] edges);

    /**
     * Finds the elements that the trace does not reach.
     */
    void findFlowUnreachedElements(int flowMethod, int flowElements, IEnumNetEID[] junctions, IEnumNetEID[] edges);
}
