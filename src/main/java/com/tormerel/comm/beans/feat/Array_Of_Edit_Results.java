/*
 * A list of edit results, each telling how one feature's edit went.
 */
package com.tormerel.comm.beans.feat;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Array_Of_Edit_Results {

    private final List<Type_Edit_Result> edit_Results = new ArrayList<>();
}
