package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * A map document to build: from the template document (null for a new one), one entry a map
 */
@Getter
public class Type_Subrequest_Map_Assemble extends Type_Subrequest_Ssc {

    private String mxd;
    /**
     * Starts empty and has no setter; maps to build are added through the getter.
     */
    private final List<Type_Map_Assemble> map_Assembles = new ArrayList<>();
}
