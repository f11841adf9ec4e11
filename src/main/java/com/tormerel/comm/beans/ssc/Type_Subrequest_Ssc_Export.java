package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for an image: its output options and the transformations its data is projected with
 */
@Getter
public class Type_Subrequest_Ssc_Export extends Type_Subrequest_Ssc {

    private Type_Export_Options_Syn exportOptions;
    /**
     * Starts empty and has no setter; transformations are added through the getter.
     */
    private final List<Type_Geotransformation_Syn> transformations = new ArrayList<>();
}
