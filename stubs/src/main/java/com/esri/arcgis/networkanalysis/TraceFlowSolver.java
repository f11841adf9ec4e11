// Stand-in for the GIS host: traces a network from junction and edge flags, downstream, upstream or connected, stopping at barriers.
package com.esri.arcgis.networkanalysis;

import com.esri.arcgis.geodatabase.EnumNetEIDArray;
import com.esri.arcgis.geodatabase.IEnumNetEID;
import com.esri.arcgis.geodatabase.IFeature;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.INetwork;
import com.esri.arcgis.geodatabase.UtilityNetwork;
import com.esri.arcgis.geodatabase.esriElementType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Deque;
import java.util.List;

/**
 * Flow runs along each edge the way it was digitized. The elements of barrier features are not
 * passed and not found; orphan junctions connect but are not found.
 */
public class TraceFlowSolver implements ITraceFlowSolverGEN, INetSolver {

    private static final int UPSTREAM = 0;
    private static final int DOWNSTREAM = 1;
    private static final int JUNCTIONS = 0;
    private static final int EDGES = 1;

    private UtilityNetwork network;
    private SelectionSetBarriers barriers = new SelectionSetBarriers();
    private final List<NetFlag> junctionOrigins = new ArrayList<>();
    private final List<NetFlag> edgeOrigins = new ArrayList<>();

    @Override
    public void setSourceNetworkByRef(INetwork network) {
        this.network = (UtilityNetwork) network;
    }

    @Override
    public void setSelectionSetBarriersByRef(ISelectionSetBarriers barriers) {
        this.barriers = (SelectionSetBarriers) barriers;
    }

    @Override
    public void putJunctionOrigins(IJunctionFlag[] flags) {
        junctionOrigins.clear();
        Arrays.stream(flags).forEach(f -> junctionOrigins.add((NetFlag) f));
    }

    @Override
    public void putEdgeOrigins(IEdgeFlag[] flags) {
        edgeOrigins.clear();
        Arrays.stream(flags).forEach(f -> edgeOrigins.add((NetFlag) f));
    }

    /**
     * Every edge's flow is determined by its digitized direction: none is indeterminate.
     */
    @Override
    public void setTraceIndeterminateFlow(boolean traceIndeterminateFlow) {
        // no edge has indeterminate flow
    }

    @Override
    public void findFlowElements(int flowMethod, int flowElements, IEnumNetEID[] junctions, IEnumNetEID[] edges) {
        BitSet[] reached = trace(flowMethod);
        put(flowElements, reached[0], reached[1], junctions, edges);
    }

    @Override
    public void findFlowUnreachedElements(int flowMethod, int flowElements, IEnumNetEID[] junctions, IEnumNetEID[] edges) {
        BitSet[] reached = trace(flowMethod);
        reached[0].flip(1, network.getCount(esriElementType.esriETJunction) + 1);
        reached[1].flip(1, network.getCount(esriElementType.esriETEdge) + 1);
        put(flowElements, reached[0], reached[1], junctions, edges);
    }

    private boolean isBarrier(int elementType, int eid) {
        IFeature feature = network.getFeature(elementType, eid);
        return feature != null && barriers.contains(((IFeatureClass) feature.esri_getClass()).getFeatureClassID(), feature.getOID());
    }

    /**
     * @return the junctions and the edges reached from the flags, by EID
     */
    private BitSet[] trace(int flowMethod) {
        BitSet junctions = new BitSet();
        BitSet edges = new BitSet();
        Deque<Integer> next = new ArrayDeque<>();
        for (NetFlag flag : junctionOrigins) {
            next.add(network.findEID(esriElementType.esriETJunction, flag.featureClassId, flag.objectId));
        }
        for (NetFlag flag : edgeOrigins) {
            int edge = network.findEID(esriElementType.esriETEdge, flag.featureClassId, flag.objectId);
            if (edge > 0 && !isBarrier(esriElementType.esriETEdge, edge)) {
                edges.set(edge);
                if (flowMethod != UPSTREAM) {
                    next.add(network.getToJunction(edge));
                }
                if (flowMethod != DOWNSTREAM) {
                    next.add(network.getFromJunction(edge));
                }
            }
        }
        while (!next.isEmpty()) {
            int junction = next.poll();
            // Only selection-set barriers stop the trace here; the ArcGIS trace also stops at
            // features whose enabled field is false.
            if (junction == 0 || junctions.get(junction) || isBarrier(esriElementType.esriETJunction, junction)) {
                continue;
            }
            junctions.set(junction);
            for (int edge = 1; edge <= network.getCount(esriElementType.esriETEdge); edge++) {
                if (edges.get(edge) || isBarrier(esriElementType.esriETEdge, edge)) {
                    continue;
                }
                if (flowMethod != UPSTREAM && network.getFromJunction(edge) == junction) {
                    edges.set(edge);
                    next.add(network.getToJunction(edge));
                } else if (flowMethod != DOWNSTREAM && network.getToJunction(edge) == junction) {
                    edges.set(edge);
                    next.add(network.getFromJunction(edge));
                }
            }
        }
        return new BitSet[] { junctions, edges };
    }

    private void put(int flowElements, BitSet foundJunctions, BitSet foundEdges, IEnumNetEID[] junctions, IEnumNetEID[] edges) {
        EnumNetEIDArray junctionEids = new EnumNetEIDArray(esriElementType.esriETJunction);
        EnumNetEIDArray edgeEids = new EnumNetEIDArray(esriElementType.esriETEdge);
        if (flowElements != EDGES) {
            foundJunctions.stream().filter(eid -> network.getFeature(esriElementType.esriETJunction, eid) != null).forEach(junctionEids::add);
        }
        if (flowElements != JUNCTIONS) {
            foundEdges.stream().forEach(edgeEids::add);
        }
        junctions[0] = junctionEids;
        edges[0] = edgeEids;
    }
}
