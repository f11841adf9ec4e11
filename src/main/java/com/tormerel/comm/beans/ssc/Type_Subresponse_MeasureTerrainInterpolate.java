/*
 * Subresponse returning a list of layer geometries, empty at construction and filled through its
 * getter.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Subresponse_MeasureTerrainInterpolate extends Type_Subresponse_Ssc {

    private final List<Type_LayerGeometry> layerGeometries = new ArrayList<>();
}
