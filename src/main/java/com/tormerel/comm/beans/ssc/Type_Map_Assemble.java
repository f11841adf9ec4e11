package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Envelope;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * What goes into one map of the document: its fragments (top first), spatial reference,
 * transformations, extent, reference scale and labelling engine
 */
@Getter
public class Type_Map_Assemble {

    private String map;
    private Type_Labelling_Engine labelling_Engine;
    /**
     * Boxed, so null stays apart from a scale of 0.
     */
    private Double reference_Scale;
    private Type_Spatial_Reference map_Sr;
    private final List<Type_Geotransformation_Syn> transformations = new ArrayList<>();
    /**
     * Top fragment first, so the first item is drawn over the others.
     */
    private final List<Type_Map_Fragment> map_Fragments = new ArrayList<>();
    private Type_Envelope map_Extent;
}
