/*
 * Subrequest for a network analysis: its type, a cap on returned features, a timeout in
 * milliseconds, and lists of junction and edge flags and barriers, where each list holds arrays of
 * flags; the Integer caps are null when absent.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Subrequest_Nettrace_Run_Analysis extends Type_Subrequest_Ssc {

    private Enum_Nettrace_Analysis_Type type_Analysis;
    private Integer max_Features_Returned;
    private Integer timeout_In_Milliseconds;
    private final List<Array_Of_Nettrace_Flags> junction_Flags = new ArrayList<>();
    private final List<Array_Of_Nettrace_Flags> edge_Flags = new ArrayList<>();
    private final List<Array_Of_Nettrace_Flags> junction_Barriers = new ArrayList<>();
    private final List<Array_Of_Nettrace_Flags> edge_Barriers = new ArrayList<>();
}
