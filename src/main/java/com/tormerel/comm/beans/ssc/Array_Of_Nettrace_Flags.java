/*
 * A list of nettrace flags; by default Jackson fills the final list through its getter.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Array_Of_Nettrace_Flags {

    private final List<Type_Nettrace_Flag> nettrace_Flags = new ArrayList<>();
}
