/*
 * A geometry paired with a layer id.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Geometry;
import lombok.Setter;

@Setter
public class Type_LayerGeometry {

    private Integer layerID;
    private Type_Geometry geometry;
}
