/*
 * Subrequest holding a list of geotransformations, empty at construction and filled through its
 * getter.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Subrequest_Geotransformation_Info extends Type_Subrequest_Ssc {

    private final List<Type_Geotransformation_Syn> geotransformations = new ArrayList<>();
}
