/*
 * A list of features, each with its attributes by field name and its geometry.
 */
package com.tormerel.comm.beans.feat;

import com.tormerel.comm.beans.esri.Feature;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Array_Of_Features {

    private final List<Feature> features = new ArrayList<>();
}
