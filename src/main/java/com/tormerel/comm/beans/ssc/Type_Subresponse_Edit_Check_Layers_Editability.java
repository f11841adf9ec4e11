/*
 * Subresponse holding a list of layer editabilities, empty at construction and filled through its
 * getter.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Subresponse_Edit_Check_Layers_Editability extends Type_Subresponse_Ssc {

    private final List<Type_Layer_Editability> layer_Editabilities = new ArrayList<>();
}
