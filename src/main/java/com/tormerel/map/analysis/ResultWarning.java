package com.tormerel.map.analysis;

/**
 * Why an analysis result is partial
 */
public enum ResultWarning {

    /**
     * Kept in AnalysisResult's warnings; a result may hold both.
     */
    NOT_ALL_JUNCTIONS_RETURNED,
    NOT_ALL_EDGES_RETURNED,
}
