/*
 * Subrequest naming a remote service, a list of dynamic layers and a hierarchy mode; the layer
 * list starts empty.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Subrequest_Map_Serialize extends Type_Subrequest_Ssc {

    private Type_Service_Info_Remote service_Info_Remote;
    private final List<Type_Dynamic_Layer_Syn> dynamicLayers = new ArrayList<>();
    private Enum_Hierarchy_Mode hierarchy_Mode;
}
