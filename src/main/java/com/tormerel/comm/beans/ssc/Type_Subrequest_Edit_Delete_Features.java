/*
 * Subrequest naming a remote layer and the object ids to delete; the id list starts empty.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Subrequest_Edit_Delete_Features extends Type_Subrequest_Ssc {

    private Type_Layer_Info_Remote layer_Info_Remote;
    private final List<Integer> objectIds = new ArrayList<>();
}
