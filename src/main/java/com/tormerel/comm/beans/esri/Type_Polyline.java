/*
 * A polyline geometry as a list of paths, each a list of coordinates.
 */
package com.tormerel.comm.beans.esri;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Polyline extends Type_Geometry {

    private final List<Array_Of_Coords> paths = new ArrayList<>();
}
