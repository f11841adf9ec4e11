/*
 * A list of nettrace results; by default Jackson fills the final list through its getter.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Array_Of_Nettrace_Results {

    private final List<Type_Nettrace_Result> nettrace_Results = new ArrayList<>();
}
