package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * A map document in the output directory and its data frames
 */
@Getter
public class Type_Map_Reference {

    /**
     * Only the document name can be set; data frame references are appended to the list.
     */
    @Setter
    private String mxd;
    private final List<Type_Dataframe_Reference> dataframe_References = new ArrayList<>();
}
