/*
 * Subresponse describing a map service: its layer infos, reference scale, labelling engine and
 * transformations. Only the two scalar fields get setters, and the lists start empty.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Subresponse_Mapserver_Syn extends Type_Subresponse_Ssc {

    private final List<Type_Layer_Info_Syn> layer_Infos = new ArrayList<>();
    @Setter
    private double reference_Scale;
    @Setter
    private Type_Labelling_Engine labelling_Engine;
    private final List<Type_Geotransformation_Syn> transformations = new ArrayList<>();
}
