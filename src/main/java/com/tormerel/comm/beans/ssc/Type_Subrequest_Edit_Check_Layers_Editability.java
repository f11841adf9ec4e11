/*
 * Subrequest carrying the remote layers to check, in a list that starts empty and has a getter
 * only.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Subrequest_Edit_Check_Layers_Editability extends Type_Subrequest_Ssc {

    private final List<Type_Layer_Info_Remote> layer_Info_Remotes = new ArrayList<>();
}
