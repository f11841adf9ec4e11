package com.tormerel.map.analysis;

import com.tormerel.map.layer.MapWrapper;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A network analysis on a map: its type, the layer of its first flag, its flags and barriers and
 * the limits of its result
 */
@Getter
public final class AnalysisDescription {

    private final AnalysisType analysisType;
    private final LayerRef layerReference;
    private final ClassLayerCache classLayerCache;
    private int analysisOption;
    /**
     * Integer.MAX_VALUE stands for no limit.
     */
    private int maxFeatures = Integer.MAX_VALUE;
    /**
     * The no-limit value is Integer.MAX_VALUE milliseconds, about 24.8 days, though the field is a
     * long.
     */
    private long timeoutMs = Integer.MAX_VALUE;
    private final List<BarrierSpec> junctionFlags = new ArrayList<>();
    private final List<BarrierSpec> edgeFlags = new ArrayList<>();
    private final Collection<BarrierSpec> junctionBarriers = new ArrayList<>();
    private final Collection<BarrierSpec> edgeBarriers = new ArrayList<>();

    /**
     * layerId is unboxed into LayerRef's int, so null throws NullPointerException.
     */
    public AnalysisDescription(AnalysisType analysisType, MapWrapper map, Integer layerId) {
        this.analysisType = analysisType;
        this.layerReference = new LayerRef(layerId, map);
        this.classLayerCache = new ClassLayerCache(map);
    }

    /**
     * The option is one of the AnalysisOption values; the field starts at DEFAULT.
     */
    public void setOption(int option) {
        this.analysisOption = option;
    }

    /**
     * @param maxFeatures null for no limit
     */
    public void setMaxFeatures(Integer maxFeatures) {
        this.maxFeatures = maxFeatures == null ? Integer.MAX_VALUE : maxFeatures;
    }

    /**
     * @param timeoutMs null for no limit
     */
    public void setTimeoutMs(Integer timeoutMs) {
        this.timeoutMs = timeoutMs == null ? Integer.MAX_VALUE : timeoutMs;
    }

    /**
     * Flags keep their order in lists; barriers are only collected.
     */
    public void addJunctionFlag(TraceFlag flag) {
        junctionFlags.add(flag);
    }

    public void addEdgeFlag(TraceFlag flag) {
        edgeFlags.add(flag);
    }

    public void addJunctionBarrier(TraceFlag barrier) {
        junctionBarriers.add(barrier);
    }

    public void addEdgeBarrier(TraceFlag barrier) {
        edgeBarriers.add(barrier);
    }

    /**
     * @return objects selected before the analysis, part of every result; a trace request names none
     */
    public List<BarrierSpec> getSelectedObjects() {
        return Collections.emptyList();
    }

    /**
     * @return whether the result is limited to some layers; a trace request limits it to none
     */
    public boolean hasObjectFilter() {
        return false;
    }

    /**
     * @return whether the result may hold features of the layer: with no filter, of every layer
     */
    public boolean containsObject(int layerId) {
        return !hasObjectFilter();
    }

    /**
     * The layer of the analysis in its map
     */
    @Getter
    @RequiredArgsConstructor
    public static final class LayerRef {

        private final int layerIndex;
        private final MapWrapper map;
    }

    /**
     * The layer ids of the feature classes of a map, as far as they have been looked up
     */
    @RequiredArgsConstructor
    public static final class ClassLayerCache {

        @Getter
        private final MapWrapper map;
        private final Map<Integer, List<Integer>> layerIds = new HashMap<>();

        public boolean contains(Integer classId) {
            return layerIds.containsKey(classId);
        }

        /**
         * Null for a class not yet looked up; check contains first.
         */
        public List<Integer> get(Integer classId) {
            return layerIds.get(classId);
        }

        /**
         * Adds the layer to those of the class.
         */
        public void put(int layerId, Integer classId) {
            // A class may sit in several layers; putting the same layer twice lists it twice.
            layerIds.computeIfAbsent(classId, id -> new ArrayList<>()).add(layerId);
        }
    }
}
