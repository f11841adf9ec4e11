package com.tormerel.map.analysis;

/**
 * Which network elements an analysis returns
 */
public final class AnalysisOption {

    /** junctions and edges */
    public static final int DEFAULT = 0;
    /**
     * Set through AnalysisDescription.setOption, whose field starts at DEFAULT.
     */
    public static final int EDGES = 1;
    public static final int JUNCTIONS = 2;

    private AnalysisOption() {
    }
}
