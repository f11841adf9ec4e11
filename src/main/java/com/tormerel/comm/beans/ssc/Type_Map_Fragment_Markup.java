package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * Markup (redlining): geometries with their symbol, labels and arrow markers
 */
@Getter
public class Type_Map_Fragment_Markup extends Type_Map_Fragment {

    /**
     * Created with the object and without a setter; elements are appended through the getter.
     */
    private final List<Type_Markup_Elements> markup_Elements = new ArrayList<>();
}
