package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.esri.Type_Symbol;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometries drawn with one symbol, with the labels and arrow markers placed on their vertices
 */
@Getter
public class Type_Markup_Elements {

    @Setter
    private Type_Symbol symbol;
    private final List<Type_Geometry> geometries = new ArrayList<>();
    /**
     * Labels and markers have no initialiser and no setter, so they are null unless the request
     * fills them. Check them before use.
     */
    private Type_Markup_Labels labels;
    private Type_Markup_Markers markers;
}
