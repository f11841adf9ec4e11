package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * The features of one layer that a network analysis found
 */
public class Type_Nettrace_Result {

    /**
     * The layer id has no getter here; object ids are appended through theirs.
     */
    @Setter
    private Integer layerId;
    @Getter
    private final List<Integer> objectIds = new ArrayList<>();
}
