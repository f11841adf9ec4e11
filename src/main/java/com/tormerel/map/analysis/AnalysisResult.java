/*
 * Gathers the features an analysis returns, sorted by layer, together with warnings on partial
 * results.
 */
package com.tormerel.map.analysis;

import lombok.Getter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The junctions and edges an analysis found, as object ids by layer id
 */
@Getter
public final class AnalysisResult {

    /**
     * A TreeMap keeps layer ids in ascending order. Each set keeps object ids in the order they
     * were first added.
     */
    private final Map<Integer, Set<ObjectRef>> junctionObjects = new TreeMap<>();
    private final Map<Integer, Set<ObjectRef>> edgeObjects = new TreeMap<>();
    private final Collection<ResultWarning> warnings = new ArrayList<>();

    public void addJunction(int layerId, int objectId) {
        // ObjectRef compares by object id, so adding the same junction twice stores it once.
        junctionObjects.computeIfAbsent(layerId, id -> new LinkedHashSet<>()).add(new ObjectRef(objectId));
    }

    public void addEdge(int layerId, int objectId) {
        edgeObjects.computeIfAbsent(layerId, id -> new LinkedHashSet<>()).add(new ObjectRef(objectId));
    }

    /**
     * Warnings are kept in order, and duplicates are kept too.
     */
    public void addWarning(ResultWarning warning) {
        warnings.add(warning);
    }
}
