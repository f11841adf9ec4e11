/*
 * A named data frame and its layer infos; only the name has a setter.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Dataframe_Reference {

    @Setter
    private String name;
    private final List<Type_Layer_Info_Syn> layers = new ArrayList<>();
}
