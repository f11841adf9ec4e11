package com.tormerel.comm.beans.ssc;

import lombok.Getter;

/**
 * Arrow markers at the start and end of every segment or of the whole line
 */
@Getter
public class Type_Markup_Markers {

    /**
     * Segment markers repeat on every segment; overall markers sit only at the two ends of the
     * line.
     */
    private Type_Symbol_Arrow marker_Segment_Start;
    private Type_Symbol_Arrow marker_Segment_End;
    private Type_Symbol_Arrow marker_Overall_Start;
    private Type_Symbol_Arrow marker_Overall_End;
}
