package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Symbol_Pms;
import com.tormerel.comm.beans.esri.Type_Symbol_Ts;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels of markup: text (label_Symbol) per vertex, per segment, of the overall length, of the area,
 * on every vertex (marker) and free along the first segment, or an image (label_Symbol_Img)
 */
@Getter
public class Type_Markup_Labels {

    private Type_Symbol_Ts label_Symbol;
    private Type_Symbol_Pms label_Symbol_Img;
    /**
     * The lists exist from construction; the single labels below stay null unless the request sets
     * them.
     */
    private final List<String> vertex_Labels = new ArrayList<>();
    private final List<String> segment_Labels = new ArrayList<>();
    private String overall_Label;
    private String area_Label;
    private String marker_Label;
    private String free_Label;
}
