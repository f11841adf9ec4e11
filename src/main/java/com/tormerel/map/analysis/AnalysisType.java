package com.tormerel.map.analysis;

/**
 * What a network analysis finds from its flags
 */
public enum AnalysisType {

    /**
     * AnalysisDescription holds one; the constants carry no settings of their own.
     */
    TRACE_DOWNSTREAM,
    TRACE_UPSTREAM,
    FIND_CONNECTED,
    FIND_DISCONNECTED,
}
