/*
 * A geometry of separate points, each a coordinate array like [x, y].
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Multipoint extends Type_Geometry {

    private final List<Array_Of_Double> points = new ArrayList<>();
}
