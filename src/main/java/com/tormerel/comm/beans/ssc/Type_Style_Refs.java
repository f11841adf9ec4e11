package com.tormerel.comm.beans.ssc;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer files whose styles may be given to layers, each named by its data id
 */
public class Type_Style_Refs {

    /**
     * Each entry's data id is the name by which a layer picks its style.
     */
    private final List<Type_Data_Ref> style_Refs = new ArrayList<>();
}
